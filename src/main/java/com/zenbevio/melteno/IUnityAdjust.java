/*
 * Declares the Adjust operations the game calls, from startup and attribution queries to events,
 * revenue, session parameters and DMA consent. Methods ending in ByName take a name that the
 * implementation maps to a token; the others take the token itself.
 */
package com.zenbevio.melteno;

import android.content.Context;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;

import org.json.JSONObject;

/**
 * What UnityAdjust forwards to; MeltenoAdjust implements it over the Adjust SDK.
 */
public interface IUnityAdjust {
    /**
     * Returns the template with its placeholders filled; trackUrl takes the same arguments and
     * then sends the result.
     */
    String translateTrackUrl(Context context, String baseUrl, String tracker, String campaign, String adgroup, String creative);

    void onCreate(Context context, AdjustConfig config);

    void onResume();

    void onEventAdRevenue(double revenue, String impressionId, String networkName);

    void onEventIapRevenue(double revenue, String currency, String purchaseToken);

    void onEventABTest(int abTestType);

    String getAdId();

    String getAttrNetwork();

    String getAttribution();

    boolean isOrganic();

    boolean isOrganic(AdjustAttribution attribution);

    JSONObject attrToJson(AdjustAttribution attribution);

    void trackEvent(String eventToken);

    void trackEventByName(String eventName);

    void trackRevenueEvent(String eventToken, double revenue, String currency, String orderId);

    void trackRevenueEventByName(String eventName, double revenue, String currency, String orderId);

    void trackEventCallback(String eventToken, String jsonParameters);

    void trackEventByNameCallback(String eventName, String jsonParameters);

    void trackUrl(Context context, String baseUrl, String tracker, String campaign, String adgroup, String creative);

    void addSessionCallbackParameter(String key, String value);

    void removeSessionCallbackParameter(String key);

    void resetSessionCallbackParameters();

    boolean hasDMAFlag();

    /**
     * Records the player's EEA status; hasDMAFlag reports whether any status has been recorded
     * yet.
     */
    void gatherDMA(boolean isEEA);

    /**
     * When isConfigMax is true, MeltenoAdjust ignores sourceType and reports the fixed
     * applovin_max_sdk source instead.
     */
    void trackAdRevenue(boolean isConfigMax, String sourceType, String network, String unit, double revenue, String currency);

    /**
     * The four overloads differ in what they add: revenue with a currency, partner parameters with
     * optional USD revenue, or partner parameters as a JSON string or object.
     */
    void trackWithPartnerParameters(String eventToken, Double revenue, String currency);

    void trackWithPartnerParameters(String eventToken, JSONObject partnerParameters, Double revenue);

    void trackWithPartnerParameters(String eventToken, String partnerParameters);

    void trackWithPartnerParameters(String eventToken, JSONObject partnerParameters);

    String getEventTokenByName(String eventName);
}
