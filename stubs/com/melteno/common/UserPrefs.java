// Stand-in for the maker's common library: the user's preferences, kept in SharedPreferences.
package com.melteno.common;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefs {
    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("melteno_user_prefs", Context.MODE_PRIVATE);
    }

    public static int getIntegerForKey(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void setIntegerForKey(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getStringForKey(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void setStringForKey(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
