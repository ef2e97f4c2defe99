// Stand-in for Firebase Crashlytics (a crash-report service, not rebuilt): keeps the custom keys it is given
// and logs what it would send.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private final Map<String, String> customKeys = new HashMap<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, "log: " + message);
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
        Log.i(TAG, "setCustomKey: " + key + "=" + value);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "recordException: " + throwable + " keys " + customKeys);
    }
}
