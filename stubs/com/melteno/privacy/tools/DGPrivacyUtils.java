// Stand-in for the maker's consent service's tools: the context and country the privacy rules apply to.
package com.melteno.privacy.tools;

import android.content.Context;
import android.util.Log;

public class DGPrivacyUtils {
    private static Context context;
    private static String countryCode;

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setCountryCode(String code) {
        countryCode = code;
        Log.i("DGPrivacyUtils", "setCountryCode: " + code);
    }
}
