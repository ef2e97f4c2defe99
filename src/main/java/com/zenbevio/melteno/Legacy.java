package com.zenbevio.melteno;

import com.melteno.analytics.thinkingdata.TALabel;
import com.melteno.sdk.TA;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older statistics, kept beside the growth modules.
 */
public class Legacy {
    /**
     * Counts an open of the game, telling a first open from a later one.
     */
    public static void onAppOpen(boolean isFirstOpen) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("first_open", isFirstOpen);
            TA.track(TALabel.DEFAULT.toString(), "app_open", properties);
        } catch (JSONException ignored) {
        }
    }
}
