/*
 * Forwards the game's attribution, event and revenue calls to the static Adjust SDK. Every
 * AdjustEvent built here passes through the private track, which sends it and then tells the
 * optional Listener; name-based calls first resolve a token through configuredToken and drop the
 * event, with a log line, when none is configured. Track URLs are filled from a template and
 * requested on a background thread, with the outcome posted to the TrackUrlListener on the main
 * thread. Besides the two listener fields, the only state is the DMA answer in SharedPreferences.
 */
package com.zenbevio.melteno;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.dralerix.melteno.template.Utils;
import com.melteno.common.AppContext;
import com.melteno.common.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * IUnityAdjust over the Adjust SDK. Event tokens are looked up by name in the manifest's "Adjust_Event_Tokens"
 * meta-data, a JSON object of name to token.
 */
public class MeltenoAdjust implements IUnityAdjust {
    private static final String TAG = "MeltenoAdjust";

    /** Told each event sent to Adjust. */
    public interface Listener {
        void onEventTracked(String eventToken);
    }

    /** Told whether a track URL reached Adjust. */
    public interface TrackUrlListener {
        void onTrackUrl(String url, boolean sent);
    }

    /**
     * Both listeners are optional; while null, events and URL outcomes go unreported.
     */
    private Listener mListener;
    private TrackUrlListener mTrackUrlListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setTrackUrlListener(TrackUrlListener listener) {
        mTrackUrlListener = listener;
    }

    /**
     * Holds only the DMA flag written by gatherDMA.
     */
    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("melteno_adjust_save", Context.MODE_PRIVATE);
    }

    /**
     * Null becomes an empty string so its placeholder is still removed; other values are
     * percent-encoded, so "summer sale" becomes "summer%20sale".
     */
    private static String encoded(String value) {
        return value == null ? "" : Uri.encode(value);
    }

    /**
     * Fills the template's placeholders: tracker, campaign, adgroup and creative from the arguments, the device's
     * advertising and Android ids; the iOS and Fire ids stay empty.
     */
    @Override
    public String translateTrackUrl(Context context, String baseUrl, String tracker, String campaign, String adgroup, String creative) {
        // Read on each call; a null result is turned into an empty string by encoded.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // String.replace swaps every occurrence, so a placeholder used twice is filled twice, and
        // placeholders the template lacks are skipped.
        return baseUrl.replace(DGAdjustConstant.v_tracker, encoded(tracker))
                .replace(DGAdjustConstant.v_campaign, encoded(campaign))
                .replace(DGAdjustConstant.v_adgroup, encoded(adgroup))
                .replace(DGAdjustConstant.v_creative, encoded(creative))
                .replace(DGAdjustConstant.v_idfa, "")
                .replace(DGAdjustConstant.v_idfv, "")
                .replace(DGAdjustConstant.v_gaid, encoded(Utils.getPlayAdId()))
                .replace(DGAdjustConstant.v_andid, encoded(androidId))
                .replace(DGAdjustConstant.v_fire_adid, "");
    }

    /**
     * Sends the filled URL on a thread of its own; the track-URL listener hears the outcome on the main thread.
     */
    @Override
    public void trackUrl(Context context, String baseUrl, String tracker, String campaign, String adgroup, String creative) {
        // Filled and logged on the calling thread; only the request leaves it.
        String url = translateTrackUrl(context, baseUrl, tracker, campaign, adgroup, creative);
        DGAdjustLog.d(TAG, "trackUrl: " + url);
        Thread sender = new Thread(() -> {
            boolean sent;
            try {
                // Any final status below 400 counts as sent, so 200 counts while 404 or 500 does
                // not; a connect or read taking over 10 seconds, or any other IOException, also
                // counts as not sent.
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                sent = connection.getResponseCode() < 400;
                connection.disconnect();
            } catch (IOException e) {
                sent = false;
            }
            // A final copy is needed because the lambda below cannot capture the reassigned sent.
            boolean result = sent;
            // The listener field is read when the posted task runs on the main thread, so a
            // listener set after the request started still hears the result.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mTrackUrlListener != null) {
                    mTrackUrlListener.onTrackUrl(url, result);
                }
            });
        });
        sender.setDaemon(true);
        sender.start();
    }

    @Override
    public void onCreate(Context context, AdjustConfig config) {
        Adjust.onCreate(config);
    }

    @Override
    public void onResume() {
        Adjust.onResume();
    }

    @Override
    public void onEventAdRevenue(double revenue, String impressionId, String networkName) {
        // With no ad revenue token configured, nothing is sent; configuredToken has already logged
        // the gap.
        String token = configuredToken(DGAdjustConstant.k_event_revenue_ad);
        if (token == null) {
            return;
        }
        // Put cannot fail for these keys, so the catch is there only because JSONException is
        // checked.
        JSONObject partnerParameters = new JSONObject();
        try {
            partnerParameters.put("impression_id", impressionId);
            partnerParameters.put("network", networkName);
        } catch (JSONException ignored) {
        }
        // The three-argument overload attaches the revenue in USD, since no currency is passed
        // here.
        trackWithPartnerParameters(token, partnerParameters, revenue);
    }

    @Override
    public void onEventIapRevenue(double revenue, String currency, String purchaseToken) {
        // The purchase token travels as the Adjust order id; a null token still sends the event,
        // only without an order id.
        trackRevenueEventByName(DGAdjustConstant.k_event_revenue_iap, revenue, currency, purchaseToken);
    }

    @Override
    public void onEventABTest(int abTestType) {
        // Stored as a session callback parameter, so Adjust attaches it to later sessions and
        // events; type 3 is sent as "3".
        addSessionCallbackParameter("ab_test", String.valueOf(abTestType));
    }

    @Override
    public String getAdId() {
        return Adjust.getAdid();
    }

    @Override
    public String getAttrNetwork() {
        // Null until Adjust has an attribution to report.
        AdjustAttribution attribution = Adjust.getAttribution();
        return attribution == null ? null : attribution.network;
    }

    @Override
    public String getAttribution() {
        AdjustAttribution attribution = Adjust.getAttribution();
        return attribution == null ? null : attrToJson(attribution).toString();
    }

    @Override
    public boolean isOrganic() {
        return isOrganic(Adjust.getAttribution());
    }

    @Override
    public boolean isOrganic(AdjustAttribution attribution) {
        // The match ignores case, so "organic" counts; a null attribution or network gives false.
        return attribution != null && "Organic".equalsIgnoreCase(attribution.network);
    }

    @Override
    public JSONObject attrToJson(AdjustAttribution attribution) {
        // JSONObject.put with a null value removes the key, so fields the attribution lacks are
        // left out rather than written as null.
        JSONObject json = new JSONObject();
        try {
            json.put("adid", attribution.adid);
            json.put("network", attribution.network);
            json.put("campaign", attribution.campaign);
            json.put("adgroup", attribution.adgroup);
            json.put("creative", attribution.creative);
            json.put("trackerName", attribution.trackerName);
            json.put("clickLabel", attribution.clickLabel);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /**
     * Shared by every name-based path, so each attempt with a missing token writes one log line
     * under this class's tag.
     */
    private String configuredToken(String eventName) {
        String token = getEventTokenByName(eventName);
        if (token == null) {
            DGAdjustLog.d(TAG, eventName + " token is not configured");
        }
        return token;
    }

    /**
     * The listener hears the token, not the event name, and only after the event has been handed
     * to Adjust.
     */
    private void track(String eventToken, AdjustEvent event) {
        Adjust.trackEvent(event);
        if (mListener != null) {
            mListener.onEventTracked(eventToken);
        }
    }

    @Override
    public void trackEvent(String eventToken) {
        track(eventToken, new AdjustEvent(eventToken));
    }

    @Override
    public void trackEventByName(String eventName) {
        String token = configuredToken(eventName);
        if (token == null) {
            return;
        }
        trackEvent(token);
    }

    @Override
    public void trackRevenueEvent(String eventToken, double revenue, String currency, String orderId) {
        AdjustEvent event = new AdjustEvent(eventToken);
        event.setRevenue(revenue, currency);
        if (orderId != null) {
            event.setOrderId(orderId);
        }
        track(eventToken, event);
    }

    @Override
    public void trackRevenueEventByName(String eventName, double revenue, String currency, String orderId) {
        String token = configuredToken(eventName);
        if (token == null) {
            return;
        }
        trackRevenueEvent(token, revenue, currency, orderId);
    }

    @Override
    public void trackEventCallback(String eventToken, String jsonParameters) {
        AdjustEvent event = new AdjustEvent(eventToken);
        try {
            // If the text doesn't parse, the failure is logged and the event is still sent,
            // without callback parameters.
            JSONObject parameters = new JSONObject(jsonParameters);
            for (Iterator<String> keys = parameters.keys(); keys.hasNext(); ) {
                String key = keys.next();
                event.addCallbackParameter(key, parameters.getString(key));
            }
        } catch (JSONException e) {
            DGAdjustLog.d(TAG, "trackEventCallback: bad parameters " + jsonParameters);
        }
        track(eventToken, event);
    }

    @Override
    public void trackEventByNameCallback(String eventName, String jsonParameters) {
        String token = configuredToken(eventName);
        if (token == null) {
            return;
        }
        trackEventCallback(token, jsonParameters);
    }

    @Override
    public void addSessionCallbackParameter(String key, String value) {
        Adjust.addSessionCallbackParameter(key, value);
    }

    @Override
    public void removeSessionCallbackParameter(String key) {
        Adjust.removeSessionCallbackParameter(key);
    }

    @Override
    public void resetSessionCallbackParameters() {
        Adjust.resetSessionCallbackParameters();
    }

    @Override
    public boolean hasDMAFlag() {
        // True once gatherDMA has stored either answer; the stored value itself is not read here.
        return prefs().contains(DGAdjustConstant.kEEA_DMA);
    }

    /**
     * Keeps whether the player is in the EEA and tells Adjust, for Google's DMA consent rules.
     */
    @Override
    public void gatherDMA(boolean isEEA) {
        // Stored first, so hasDMAFlag turns true at the first call whether isEEA is true or false;
        // Adjust receives eea as "1" or "0".
        prefs().edit().putBoolean(DGAdjustConstant.kEEA_DMA, isEEA).apply();
        AdjustThirdPartySharing sharing = new AdjustThirdPartySharing(null);
        sharing.addGranularOption("google_dma", "eea", isEEA ? "1" : "0");
        Adjust.trackThirdPartySharing(sharing);
    }

    @Override
    public void trackAdRevenue(boolean isConfigMax, String sourceType, String network, String unit, double revenue, String currency) {
        // Ad revenue goes to Adjust.trackAdRevenue directly rather than through track, so the
        // Listener is not told.
        AdjustAdRevenue adRevenue = new AdjustAdRevenue(isConfigMax ? "applovin_max_sdk" : sourceType);
        adRevenue.setRevenue(revenue, currency);
        adRevenue.setAdRevenueNetwork(network);
        adRevenue.setAdRevenueUnit(unit);
        Adjust.trackAdRevenue(adRevenue);
    }

    @Override
    public void trackWithPartnerParameters(String eventToken, Double revenue, String currency) {
        AdjustEvent event = new AdjustEvent(eventToken);
        // A null revenue sends a plain event and the currency is ignored.
        if (revenue != null) {
            event.setRevenue(revenue, currency);
        }
        track(eventToken, event);
    }

    @Override
    public void trackWithPartnerParameters(String eventToken, JSONObject partnerParameters, Double revenue) {
        AdjustEvent event = new AdjustEvent(eventToken);
        // optString turns non-string values into text, so {"slot": 2} adds slot as "2".
        for (Iterator<String> keys = partnerParameters.keys(); keys.hasNext(); ) {
            String key = keys.next();
            event.addPartnerParameter(key, partnerParameters.optString(key));
        }
        if (revenue != null) {
            // The currency is fixed to USD on this path.
            event.setRevenue(revenue, "USD");
        }
        track(eventToken, event);
    }

    @Override
    public void trackWithPartnerParameters(String eventToken, String partnerParameters) {
        // Unlike trackEventCallback, text that doesn't parse sends nothing; only a log line is
        // written.
        try {
            trackWithPartnerParameters(eventToken, new JSONObject(partnerParameters));
        } catch (JSONException e) {
            DGAdjustLog.d(TAG, "trackWithPartnerParameters: bad parameters " + partnerParameters);
        }
    }

    @Override
    public void trackWithPartnerParameters(String eventToken, JSONObject partnerParameters) {
        // Passing null revenue sends the partner parameters without any revenue.
        trackWithPartnerParameters(eventToken, partnerParameters, null);
    }

    /**
     * The token configured for the name, or null when there is none.
     */
    @Override
    public String getEventTokenByName(String eventName) {
        // The meta-data is read and parsed on every call, so tokens are not cached.
        String tokens = Util.getMetaData("Adjust_Event_Tokens");
        if (TextUtils.isEmpty(tokens)) {
            return null;
        }
        try {
            // With meta-data {"purchase":"abc123"}, "purchase" gives abc123; an absent name makes
            // optString return "", which becomes null, as does meta-data that isn't JSON.
            String token = new JSONObject(tokens).optString(eventName);
            return token.isEmpty() ? null : token;
        } catch (JSONException e) {
            return null;
        }
    }
}
