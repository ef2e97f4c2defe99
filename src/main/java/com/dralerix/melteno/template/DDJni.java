package com.dralerix.melteno.template;

import android.content.Context;
import android.content.SharedPreferences;

import com.melteno.common.AppContext;

/**
 * The game's test switches, set by the game and kept across launches.
 */
public class DDJni {
    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("dd_tests", Context.MODE_PRIVATE);
    }

    public static boolean isTestOn(String name) {
        return prefs().getBoolean(name, false);
    }

    public static void setTestOn(String name, boolean on) {
        prefs().edit().putBoolean(name, on).apply();
    }
}
