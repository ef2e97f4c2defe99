// Stand-in for the maker's cross-promotion service (not rebuilt). start and cacheInterstitial make the promoted
// app of the settings ("interstitial_item") wait as an interstitial, unless interstitials are turned off; a
// show asks the delegate, tells it the display, and, as the player closes it, the close.
package com.degoo.diguogameshow;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melteno.common.AppContext;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MeltenoGameShow {
    private static final String TAG = "MeltenoGameShow";
    private static MeltenoGameShowDelegate delegate;
    private static boolean inited;
    private static boolean interstitialEnable = true;
    private static FGAppItem interstitial;
    private static final Map<String, String> pendingProperties = new HashMap<>();

    public static void setDelegate(MeltenoGameShowDelegate gameShowDelegate) {
        delegate = gameShowDelegate;
    }

    public static void start() {
        inited = true;
        Log.i(TAG, "start: adjust id " + FGHelper.getAdjustId() + " pending " + pendingProperties);
        cacheInterstitial();
    }

    public static boolean isInited() {
        return inited;
    }

    public static void setDebug(boolean debug) {
        Log.i(TAG, "setDebug: " + debug);
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void cacheAppConfig() {
        AppConfig.cache(AppContext.getContext());
    }

    public static void cacheInterstitial() {
        JSONObject item = AppConfig.getCache(AppContext.getContext()).optJSONObject("interstitial_item");
        if (!interstitialEnable || item == null) {
            return;
        }
        interstitial = new FGAppItem();
        interstitial.adjust_tracker = item.optString("adjust_tracker");
        interstitial.adjust_creative = item.optString("adjust_creative");
    }

    public static void setInterstitialEnable(boolean enable) {
        interstitialEnable = enable;
        if (!enable) {
            interstitial = null;
        }
    }

    /** Keeps a user property to go with the service's next request. */
    public static void pending(String key, String value) {
        pendingProperties.put(key, value);
        Log.i(TAG, "pending: " + key + "=" + value);
    }

    public static boolean hasInterstitial() {
        return interstitial != null;
    }

    public static void showInterstitial(String token) {
        if (interstitial == null || delegate == null || !delegate.shouldDisplayInterstitial()) {
            return;
        }
        FGAppItem item = interstitial;
        interstitial = null;
        delegate.didDisplayInterstitial(token, item);
        new Handler(Looper.getMainLooper()).post(() -> {
            delegate.didCloseInterstitial();
            cacheInterstitial();
        });
    }
}
