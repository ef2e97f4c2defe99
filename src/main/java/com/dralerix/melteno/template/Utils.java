package com.dralerix.melteno.template;

import android.app.Activity;

/**
 * The game's activity, whether it is paused, and the device's advertising id.
 */
public class Utils {
    private static Activity sActivity;
    private static boolean sAppPaused;
    private static String sPlayAdId;

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static void setAppPaused(boolean paused) {
        sAppPaused = paused;
    }

    public static void setPlayAdId(String playAdId) {
        sPlayAdId = playAdId;
    }

    public static String getPlayAdId() {
        return sPlayAdId;
    }
}
