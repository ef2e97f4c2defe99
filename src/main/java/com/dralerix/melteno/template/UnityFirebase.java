/*
 * Static wrappers the game can call without holding Firebase objects. Analytics calls fetch the
 * FirebaseAnalytics instance from AppContext's context on every call, so AppContext.init must
 * already have run; Crashlytics calls use its default instance. Nothing is cached or kept here.
 */
package com.dralerix.melteno.template;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melteno.common.AppContext;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Firebase analytics user properties and events, and Crashlytics keys and exceptions.
 */
public class UnityFirebase {
    private static FirebaseAnalytics analytics() {
        return FirebaseAnalytics.getInstance(AppContext.getContext());
    }

    /**
     * Sets one user property per key of the object; optString turns numbers and booleans into
     * text, so {"level": 5} sets level to "5".
     */
    public static void property(JSONObject properties) {
        for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
            String key = keys.next();
            analytics().setUserProperty(key, properties.optString(key));
        }
    }

    public static void setCrashlyticsCustomKey(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void recordException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    /**
     * Copies the seven fields of an Adjust attribution into user properties under fixed adjust_
     * names, one call each.
     */
    public static void setAttribution(String adid, String network, String campaign, String adgroup, String creative,
                                      String trackerName, String clickLabel) {
        analytics().setUserProperty("adjust_adid", adid);
        analytics().setUserProperty("adjust_network", network);
        analytics().setUserProperty("adjust_campaign", campaign);
        analytics().setUserProperty("adjust_adgroup", adgroup);
        analytics().setUserProperty("adjust_creative", creative);
        analytics().setUserProperty("adjust_tracker", trackerName);
        analytics().setUserProperty("adjust_click_label", clickLabel);
    }

    /**
     * Logs Firebase's ad_impression event; extra, when given, adds its parameters.
     */
    public static void logAdImpressionEvent(double value, String currency, String adSource, String adFormat,
                                            String adUnitName, String adPlatform, Bundle extra) {
        // The copy leaves the caller's bundle untouched; because the fixed keys are written after
        // it, an extra entry named value or currency is replaced.
        Bundle params = extra == null ? new Bundle() : new Bundle(extra);
        params.putDouble("value", value);
        params.putString("currency", currency);
        params.putString("ad_source", adSource);
        params.putString("ad_format", adFormat);
        params.putString("ad_unit_name", adUnitName);
        params.putString("ad_platform", adPlatform);
        analytics().logEvent("ad_impression", params);
    }
}
