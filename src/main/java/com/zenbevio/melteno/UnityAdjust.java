/*
 * Forwards Adjust attribution, event, revenue, session-parameter and consent calls to one
 * pluggable IUnityAdjust implementation held by a lazily created singleton. Each static entry
 * point checks whether an implementation has been installed through setImpl, and then either
 * delegates or returns a neutral default: null for strings and JSON, false for booleans, and
 * nothing for void calls. Until setImpl runs, every call is silently dropped, so it must run
 * before onCreate for the AdjustConfig to reach the implementation. The two URL helpers take no
 * context argument and supply the application context from AppContext themselves.
 */
package com.zenbevio.melteno;

import android.content.Context;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.melteno.common.AppContext;
import com.melteno.common.DGLog;
import com.melteno.common.util.StringUtil;

import org.json.JSONObject;

public class UnityAdjust {
    private static final String TAG = "UnityAdjust";
    /**
     * Created on first use inside getInstance and never cleared, so one instance serves the whole
     * process.
     */
    private static UnityAdjust INSTANCE;
    /**
     * Read by every static entry point; null means no backend is installed and each call falls
     * back to its default result.
     */
    private IUnityAdjust mImpl;

    /**
     * Takes the class lock on every call, not only the first, so concurrent first callers still
     * end up sharing one instance.
     */
    public static UnityAdjust getInstance() {
        synchronized (UnityAdjust.class) {
            if (INSTANCE == null) {
                INSTANCE = new UnityAdjust();
            }
            return INSTANCE;
        }
    }

    /**
     * Replaces any earlier implementation outright, and passing null turns all forwarding off
     * again; the logged version string is a fixed literal, not read from the implementation.
     */
    public void setImpl(IUnityAdjust impl) {
        this.mImpl = impl;
        DGLog.d(TAG, StringUtil.format("interface version %s", "1.1.1"));
    }

    public IUnityAdjust getImpl() {
        return mImpl;
    }

    /**
     * Returns null without a backend, otherwise whatever URL the implementation builds from these
     * parts and the application context.
     */
    public static String translateTrackUrl(
            String _baseUrl,
            String _source,
            String _campaignName,
            String _adgroupName,
            String _creativeName) {
        if(getInstance().mImpl == null) return null;
        return getInstance().
                mImpl.translateTrackUrl(AppContext.getContext(), _baseUrl,_source,_campaignName,_adgroupName,_creativeName);
    }

    /**
     * The config is only handed over if an implementation is already installed; a call made before
     * setImpl is lost and is not replayed later.
     */
    public static void onCreate(Context _context,AdjustConfig _config) {
        if(getInstance().mImpl == null) return;
        getInstance().mImpl.onCreate(_context,_config);
    }

    public static void onResume(Context _context) {
        if(getInstance().mImpl == null) return;
        getInstance().mImpl.onResume();
    }

    public static void onEventAdRevenue(double numRevenue, String maxImpressionID, String networkName) {
        if(getInstance().mImpl == null) return;
        getInstance().mImpl.onEventAdRevenue(numRevenue, maxImpressionID, networkName);
    }

    public static void onEventIapRevenue(double revenueMicros, String currencyCode, String purchaseToken) {
        if(getInstance().mImpl == null) return;
        getInstance().mImpl.onEventIapRevenue(revenueMicros, currencyCode, purchaseToken);
    }

    public static void onEventABTest(int abtestType) {
        if(getInstance().mImpl == null) return;
        getInstance().mImpl.onEventABTest(abtestType);
    }

    public static String adjustGetAdid() {
        if(getInstance().mImpl == null) return null;
        return getInstance().mImpl.getAdId();
    }
    public static String adjustGetAttrNetwork() {
        if(getInstance().mImpl == null) return null;
        return getInstance().mImpl.getAttrNetwork();
    }
    public static String adjustGetAttribution() {
        if(getInstance().mImpl == null) return null;
        return getInstance().mImpl.getAttribution();
    }
    /**
     * False serves both as "not organic" and as "no backend", and callers cannot tell these two
     * cases apart.
     */
    public static boolean isOrganic() {
        if(getInstance().mImpl == null) return false;
        return getInstance().mImpl.isOrganic();
    }
    public static boolean isOrganic(AdjustAttribution attribution) {
        if(getInstance().mImpl == null) return false;
        return getInstance().mImpl.isOrganic(attribution);
    }
    /**
     * Null here can mean either a missing backend or whatever the implementation returns for this
     * attribution.
     */
    public static org.json.JSONObject attrToJson(AdjustAttribution attribution) {
        if(getInstance().mImpl == null) return null;
        return getInstance().mImpl.attrToJson(attribution);
    }

    public static  void adjustTrackEvent(String _token) {
        if(getInstance().mImpl == null) return;
        getInstance().mImpl.trackEvent(_token);
    }
    public static  void trackEventByName(String _name) {
        if(getInstance().mImpl == null) return;
        getInstance().mImpl.trackEventByName(_name);
    }
    public static  void adjustTrackEventRevenue(String _token,double _revenue,String _currency,String _orderID) {
        if(getInstance().mImpl == null) return;
        getInstance().mImpl.trackRevenueEvent(_token,_revenue,_currency,_orderID);
    }
    public static  void trackRevenueEventByName(String _name,double _revenue,String _currency,String _orderID) {
        if(getInstance().mImpl == null) return;
        getInstance().mImpl.trackRevenueEventByName(_name,_revenue,_currency,_orderID);
    }
    public static  void adjustTrackEventCallback(String _eventToken, String _jsonParameters){
        if(getInstance().mImpl == null) return;
        getInstance().mImpl.trackEventCallback(_eventToken,_jsonParameters);
    }
    public static  void trackEventByNameCallback(String _eventName, String _jsonParameters){
        if(getInstance().mImpl == null) return;
        getInstance().mImpl.trackEventByNameCallback(_eventName,_jsonParameters);
    }
    public static void adjustTrackUrl(
            String _baseUrl,
            String _source,
            String _campaignName,
            String _adgroupName,
            String _creativeName) {
        if(getInstance().mImpl == null) return;
        getInstance().mImpl.trackUrl(AppContext.getContext(), _baseUrl,_source,_campaignName,_adgroupName,_creativeName);
    }

    public static void addSessionCallbackParameter(String _key,String _value) {
        if(getInstance().mImpl == null) return;
        getInstance().mImpl.addSessionCallbackParameter(_key,_value);
    }
    public static void removeSessionCallbackParameter(String _key) {
        if(getInstance().mImpl == null) return;
        getInstance().mImpl.removeSessionCallbackParameter(_key);
    }
    public static void resetSessionCallbackParameters() {
        if(getInstance().mImpl == null) return;
        getInstance().mImpl.resetSessionCallbackParameters();
    }

    /**
     * Without a backend this reports that no DMA flag is present.
     */
    public static boolean hasDMAFlag() {
        if(getInstance().mImpl == null) return false;
        return getInstance().mImpl.hasDMAFlag();
    }
    public static void gatherDMA(boolean _enable) {
        if(getInstance().mImpl == null) return;
        getInstance().mImpl.gatherDMA(_enable);
    }

    public static void trackAdRevenue(boolean _isConfigMax, String _sourceType,String _adRevenueNetwork,String _adRevenueUnit,double _revenue,String _currency){
        if(getInstance().mImpl == null) return;
        getInstance().mImpl.trackAdRevenue(_isConfigMax,_sourceType,_adRevenueNetwork,_adRevenueUnit,_revenue,_currency);
    }

    /**
     * These four overloads are resolved by static argument types; a bare null as the second
     * argument fails to compile for two of the pairs, so callers must cast it. Revenue is a boxed
     * Double and is passed through as given, including null.
     */
    public static void trackWithPartnerParameters(String _eventName, Double _revenue, String _currency) {
        if(getInstance().mImpl == null) return;
        getInstance().mImpl.trackWithPartnerParameters(_eventName, _revenue, _currency);
    }
    public static void trackWithPartnerParameters(String _eventName, org.json.JSONObject _partnerParameters, Double _revenue) {
        if(getInstance().mImpl == null) return;
        getInstance().mImpl.trackWithPartnerParameters(_eventName, _partnerParameters, _revenue);
    }
    public static void trackWithPartnerParameters(String _eventName, String _partnerParametersStr) {
        if(getInstance().mImpl == null) return;
        getInstance().mImpl.trackWithPartnerParameters(_eventName, _partnerParametersStr);
    }
    public static void trackWithPartnerParameters(String _eventName, org.json.JSONObject _partnerParameters) {
        if(getInstance().mImpl == null) return;
        getInstance().mImpl.trackWithPartnerParameters(_eventName, _partnerParameters);
    }
    /**
     * Null when no backend is installed, so callers must expect null before tracking by token.
     */
    public static String getEventTokenByName(String _eventName) {
        if(getInstance().mImpl == null) return null;
        return getInstance().mImpl.getEventTokenByName(_eventName);
    }
}
