// Stand-in for the maker's cross-promotion service's settings (its remote config, not rebuilt): there is no
// server here, so the game's settings come from the data file the app ships, assets/app_config.json, loaded
// once into a cache that the getters read.
package com.degoo.diguogameshow;

import android.content.Context;

import com.melteno.common.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AppConfig {
    public interface Listener {
        void onConfigCached(JSONObject cache);
    }

    private static JSONObject cache;
    private static Listener listener;

    public static void setListener(Listener configListener) {
        listener = configListener;
    }

    public static synchronized JSONObject getCache(Context context) {
        if (cache == null) {
            try (InputStream in = context.getAssets().open("app_config.json")) {
                cache = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                cache = new JSONObject();
            }
        }
        return cache;
    }

    /** Loads the settings and tells the listener. */
    static void cache(Context context) {
        JSONObject loaded = getCache(context);
        if (listener != null) {
            listener.onConfigCached(loaded);
        }
    }

    public static boolean getGameFunctionSetting(Context context, String key, boolean defaultValue) {
        return getCache(context).optBoolean(key, defaultValue);
    }

    public static float getGameFunctionSetting(Context context, String key, float defaultValue) {
        return (float) getCache(context).optDouble(key, defaultValue);
    }

    public static boolean getGameFunctionSettingBool(String key, boolean defaultValue) {
        return getGameFunctionSetting(AppContext.getContext(), key, defaultValue);
    }

    public static float getGameFunctionSettingFloat(String key, float defaultValue) {
        return getGameFunctionSetting(AppContext.getContext(), key, defaultValue);
    }

    public static String getGameFunctionSettingString(String key, String defaultValue) {
        return getCache(AppContext.getContext()).optString(key, defaultValue);
    }

    /** Whether the cross-promotion interstitial is cached from the local settings. */
    public static boolean getIsLocalCBInterstititial() {
        return getGameFunctionSettingBool("local_cb_interstitial", false);
    }
}
