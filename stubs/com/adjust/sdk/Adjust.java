// Stand-in for the Adjust SDK, version 4 API (an attribution service, not rebuilt). Started with a config, it
// answers the first session (the first resume) once, as the server's first reply would, with an organic
// attribution and a new adid through the config's attribution listener; afterwards getAttribution and getAdid
// return them. What it would send is logged under the tag "Adjust".
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;
    private static AdjustAttribution attribution;
    private static boolean sessionSent;
    private static final Map<String, String> sessionCallbackParameters = new LinkedHashMap<>();

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i(TAG, "onCreate: token=" + config.appToken + " environment=" + config.environment
                + " appSecret=" + (config.secretId != null ? "set" : "none") + " logLevel=" + config.logLevel);
    }

    private static void answerFirstSession() {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdjustAttribution first = new AdjustAttribution();
            first.adid = UUID.randomUUID().toString().replace("-", "");
            first.network = "Organic";
            first.trackerName = "Organic";
            attribution = first;
            Log.i(TAG, "attribution: network=" + first.network + " adid=" + first.adid);
            if (config.onAttributionChangedListener != null) {
                config.onAttributionChangedListener.onAttributionChanged(first);
            }
        });
    }

    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    public static String getAdid() {
        return attribution == null ? null : attribution.adid;
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
        if (config != null && !sessionSent) {
            sessionSent = true;
            answerFirstSession();
        }
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent: " + event + " session " + sessionCallbackParameters);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i(TAG, "trackAdRevenue: " + adRevenue);
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
        Log.i(TAG, "trackThirdPartySharing: " + sharing);
    }

    public static void addSessionCallbackParameter(String key, String value) {
        sessionCallbackParameters.put(key, value);
        Log.i(TAG, "addSessionCallbackParameter: " + key + "=" + value);
    }

    public static void removeSessionCallbackParameter(String key) {
        sessionCallbackParameters.remove(key);
        Log.i(TAG, "removeSessionCallbackParameter: " + key);
    }

    public static void resetSessionCallbackParameters() {
        sessionCallbackParameters.clear();
        Log.i(TAG, "resetSessionCallbackParameters");
    }
}
