// Stand-in for Firebase Remote Config (a server, not rebuilt): there is no server here, so a fetch answers
// once on the main looper with the values already set as defaults, and reports them as not remote.
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public interface OnFetchListener {
        void onFetched(boolean activated, boolean remote);
    }

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, Object> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setDefaultsAsync(Map<String, Object> defaults) {
        values.putAll(defaults);
    }

    public void fetchAndActivate(OnFetchListener listener) {
        Log.i("FirebaseRemoteConfig", "fetchAndActivate: no server, defaults " + values);
        new Handler(Looper.getMainLooper()).post(() -> listener.onFetched(true, false));
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : value.toString();
    }
}
