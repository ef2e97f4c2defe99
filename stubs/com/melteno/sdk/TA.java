// Stand-in for the maker's analytics service (TA, not rebuilt): keeps the properties it is given and logs,
// under the tag "TA", each event and property it would send, with the project label it goes to.
package com.melteno.sdk;

import android.util.Log;

import com.melteno.common.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

public class TA {
    private static final String TAG = "TA";
    private static final JSONObject superProperties = new JSONObject();
    private static boolean autoTrack;

    public static void setAttribution(String label, String adid, String network, String campaign, String adgroup,
                                      String creative, String trackerName, String clickLabel) {
        Log.i(TAG, label + " setAttribution: adid=" + adid + " network=" + network + " campaign=" + campaign
                + " adgroup=" + adgroup + " creative=" + creative + " tracker=" + trackerName + " clickLabel=" + clickLabel);
    }

    public static void property(String label, JSONObject properties) {
        Log.i(TAG, label + " property: " + properties);
    }

    public static void track(String label, String event, JSONObject properties) {
        Log.i(TAG, label + " track: " + event + " " + properties + " super " + superProperties);
    }

    public static void setSuperProperties(String label, JSONObject properties) {
        try {
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                superProperties.put(key, properties.get(key));
            }
        } catch (JSONException ignored) {
        }
        Log.i(TAG, label + " setSuperProperties: " + superProperties);
    }

    public static void enableAutoTrack() {
        if (!autoTrack) {
            autoTrack = true;
            Log.i(TAG, "enableAutoTrack");
        }
    }

    /** This device's analytics id: made once, then kept. */
    public static String getDistinctId() {
        String id = UserPrefs.getStringForKey("ta_distinct_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            UserPrefs.setStringForKey("ta_distinct_id", id);
        }
        return id;
    }
}
