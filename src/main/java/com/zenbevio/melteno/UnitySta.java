/*
 * Keeps its counters in UserPrefs, so open count, days, country, ad count and ad revenue survive
 * restarts. Day counting happens in onAppOpen and again in getAppTotalDays, both through
 * recordDay. Ad and purchase callbacks build a property object in one of two private track
 * overloads and send it to TA under the default label, swallowing JSON errors. Country changes
 * always reach listeners; ad count and revenue changes reach them only while the in-memory switch
 * is on.
 */
package com.zenbevio.melteno;

import com.melteno.analytics.thinkingdata.TALabel;
import com.melteno.common.UserPrefs;
import com.melteno.googlead.common.model.DGAdInfo;
import com.melteno.sdk.TA;
import com.melteno.unity.iap.IUnityPurchase;
import com.melteno.unity.iap.IUnitySkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's statistics: opens, days, country, shown ads, ad revenue and purchases. Events go to analytics (TA);
 * listeners hear a new country code and, while ad revenue is enabled, each new ad count and revenue total.
 */
public class UnitySta {
    /**
     * UserPrefs keys; renaming one starts that counter again from its default on existing
     * installs.
     */
    private static final String kOpenCount = "sta_open_count";
    private static final String kTotalDays = "sta_total_days";
    private static final String kLastDay = "sta_last_day";
    private static final String kCountryCode = "sta_country_code";
    private static final String kAdCount = "sta_ad_count";
    private static final String kAdRevenue = "sta_ad_revenue";
    private static final List<Listener> sListeners = new CopyOnWriteArrayList<>();
    /**
     * Not persisted, so each launch starts without ad counting until setAdRevenueEnabled(true) is
     * called.
     */
    private static boolean sAdRevenueEnabled = false;

    /**
     * Told of UnitySta's changes; each callback does nothing unless a listener overrides it.
     */
    public interface Listener {
        default void onCountryCodeDidChange(String countryCode) {
        }

        default void onAdCountDidChange() {
        }

        /**
         * Receives the new running total, not the amount just added.
         */
        default void onAdRevenueDidChange(double adRevenue) {
        }
    }

    public static void addListener(Listener listener) {
        sListeners.add(listener);
    }

    public static void setAdRevenueEnabled(boolean enabled) {
        sAdRevenueEnabled = enabled;
    }

    /**
     * Counts this open and its day, and sends the AppOpen event with the app's version.
     */
    public static void onAppOpen(String versionName, int versionCode) {
        // Counts each call, so a second call in the same launch already makes isFirstOpen false.
        UserPrefs.setIntegerForKey(kOpenCount, UserPrefs.getIntegerForKey(kOpenCount, 0) + 1);
        recordDay();
        try {
            JSONObject properties = new JSONObject();
            properties.put("version_name", versionName);
            properties.put("version_code", versionCode);
            TA.track(TALabel.DEFAULT.toString(), "AppOpen", properties);
        } catch (JSONException ignored) {
        }
    }

    /**
     * True during the app's first open (and before onAppOpen has counted one).
     */
    public static boolean isFirstOpen() {
        // A count of 0 before any open and 1 after the first both give true; from the second
        // onAppOpen on it is false.
        return UserPrefs.getIntegerForKey(kOpenCount, 0) <= 1;
    }

    /**
     * The number of distinct days on which the app was open, today included.
     */
    public static int getAppTotalDays() {
        // Recording first makes today count even when onAppOpen ran on an earlier day and the app
        // stayed open past midnight.
        recordDay();
        return UserPrefs.getIntegerForKey(kTotalDays, 0);
    }

    private static void recordDay() {
        // Uses the device's local date; only inequality is checked, so moving from day 19001 back
        // to 19000 counts 19000 again.
        int today = (int) LocalDate.now().toEpochDay();
        if (UserPrefs.getIntegerForKey(kLastDay, 0) != today) {
            UserPrefs.setIntegerForKey(kLastDay, today);
            UserPrefs.setIntegerForKey(kTotalDays, UserPrefs.getIntegerForKey(kTotalDays, 0) + 1);
        }
    }

    /**
     * The last country code set, or "" before one.
     */
    public static String getCountryCode() {
        return UserPrefs.getStringForKey(kCountryCode, "");
    }

    public static void setCountryCode(String countryCode) {
        // A null or unchanged code writes nothing and tells no one; the comparison is
        // case-sensitive, so "us" after "US" counts as a change.
        if (countryCode == null || countryCode.equals(getCountryCode())) {
            return;
        }
        UserPrefs.setStringForKey(kCountryCode, countryCode);
        for (Listener listener : sListeners) {
            listener.onCountryCodeDidChange(countryCode);
        }
    }

    public static void onAdImpressionEvent(DGAdInfo adInfo) {
        // ad_show is sent whatever the switch says; only the stored count and its listeners depend
        // on it.
        track("ad_show", adInfo);
        if (sAdRevenueEnabled) {
            UserPrefs.setIntegerForKey(kAdCount, UserPrefs.getIntegerForKey(kAdCount, 0) + 1);
            for (Listener listener : sListeners) {
                listener.onAdCountDidChange();
            }
        }
    }

    public static void onRevenuePaid(DGAdInfo adInfo) {
        // Unlike impressions, a disabled switch or missing revenue also suppresses the ad_revenue
        // event.
        if (!sAdRevenueEnabled || adInfo.getRevenue() == null) {
            return;
        }
        // The total is kept as text, since UserPrefs is used here only with int and string values;
        // a stored 0.5 plus 0.25 stores "0.75".
        double total = Double.parseDouble(UserPrefs.getStringForKey(kAdRevenue, "0")) + adInfo.getRevenue();
        UserPrefs.setStringForKey(kAdRevenue, Double.toString(total));
        track("ad_revenue", adInfo);
        for (Listener listener : sListeners) {
            listener.onAdRevenueDidChange(total);
        }
    }

    public static void onAdDidDismiss(DGAdInfo adInfo) {
        track("ad_close", adInfo);
    }

    public static void onAdDidClick(DGAdInfo adInfo) {
        track("ad_click", adInfo);
    }

    public static void onAdRewarded(DGAdInfo adInfo) {
        track("ad_reward", adInfo);
    }

    public static void onIapStartPurchase(String sku, IUnitySkuDetails details) {
        track("iap_start", sku, details, null);
    }

    public static void onIapPurchaseEvent(IUnityPurchase purchase, IUnitySkuDetails details) {
        // Only the purchase's SKU is recorded, with no error.
        track("iap_purchase", purchase.getSku(), details, null);
    }

    public static void onIabPurchaseFailed(String sku, IUnitySkuDetails details, String errorMessage) {
        track("iap_fail", sku, details, errorMessage);
    }

    private static void track(String event, DGAdInfo adInfo) {
        try {
            JSONObject properties = new JSONObject();
            // A null ad type, unit id, revenue or currency makes put remove that key, so the event
            // simply lacks it.
            properties.put("ad_type", adInfo.getAdType() == null ? null : adInfo.getAdType().getTypeName());
            // String.valueOf never returns null, so the platform key is always present.
            properties.put("platform", String.valueOf(adInfo.getPlatform()));
            properties.put("unit_id", adInfo.getUnitId());
            properties.put("revenue", adInfo.getRevenue());
            properties.put("currency", adInfo.getCurrency());
            TA.track(TALabel.DEFAULT.toString(), event, properties);
        } catch (JSONException ignored) {
        }
    }

    private static void track(String event, String sku, IUnitySkuDetails details, String errorMessage) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("sku", sku);
            // A missing details object leaves price out; the error can be non-null only when
            // called from onIabPurchaseFailed.
            properties.put("price", details == null ? null : details.getPrice());
            properties.put("error", errorMessage);
            TA.track(TALabel.DEFAULT.toString(), event, properties);
        } catch (JSONException ignored) {
        }
    }
}
