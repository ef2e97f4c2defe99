// Stand-in for Firebase Analytics (an analytics service, not rebuilt): keeps the user properties it is given
// and logs the events it would send with them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private final Map<String, String> userProperties = new HashMap<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
        Log.i(TAG, "setUserProperty: " + name + "=" + value);
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent: " + name + " " + params + " user " + userProperties);
    }
}
