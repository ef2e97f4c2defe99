package com.zenbevio.melteno;

import android.util.Log;

/**
 * Log lines of the Adjust bridge.
 */
public class DGAdjustLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
