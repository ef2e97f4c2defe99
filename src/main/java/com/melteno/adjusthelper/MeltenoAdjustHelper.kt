/*
 * Configures and starts the Adjust SDK from manifest metadata and a saved sandbox flag, then sends
 * each attribution change to registered AdjustCallback listeners, Firebase,
 * MeltenoGameShow.pending and TA. After init succeeds, attribution arrives through the listener
 * set on the config. addListener and removeListener change the same event list that this listener
 * notifies, so callers can register before or after init. The same listener also decides whether
 * interstitials are cached or turned off. On success, init hands the configured MeltenoAdjust to
 * UnityAdjust and registers activity lifecycle callbacks.
 */
package com.melteno.adjusthelper

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log

import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.dralerix.melteno.template.UnityFirebase
import com.degoo.diguogameshow.AppConfig
import com.degoo.diguogameshow.MeltenoGameShow
import com.melteno.analytics.thinkingdata.TALabel
import com.melteno.common.AppContext
import com.melteno.common.Event
import com.melteno.common.util.Util
import com.melteno.sdk.TA
import com.zenbevio.melteno.DGAdjustLog
import com.zenbevio.melteno.MeltenoAdjust
import com.zenbevio.melteno.UnityAdjust

import org.json.JSONException
import org.json.JSONObject

/**
 * Starts Adjust once per process and fans attribution results out to Firebase, TA, MeltenoGameShow
 * and registered AdjustCallback listeners.
 */
object MeltenoAdjustHelper {
    private val event: Event<AdjustCallback> = Event()
    private const val TAG = "MeltenoAdjustHelper"
    private var isInit = false
    private var sharedPreferences: SharedPreferences? = null
    fun init(application: Application, versionCode: Int) {
        if (isInit) {
            return
        }
        // These preferences supply the isUseSandBox flag read below. When the key is missing, the
        // flag falls back to false, so production is used.
        sharedPreferences = application.getSharedPreferences("melteno_adjust_save", Context.MODE_PRIVATE)
        // The flag is set before the app token is checked, so a call without a token still counts
        // as done and later calls return at once.
        isInit = true
        DGAdjustLog.d("version", "4.38.3.8.0")
        DGAdjustLog.d(TAG, "initAdjust ...")
        AppContext.crashlyticsLog("initAdjust ...")
        val appToken = Util.getMetaData("Adjust_App_Token")
        // With no Adjust_App_Token metadata, init stops here: no config, attribution listener,
        // UnityAdjust start or lifecycle callbacks are set up.
        if (TextUtils.isEmpty(appToken)) {
            return
        }
        val isUseSandBox = sharedPreferences?.getBoolean("isUseSandBox", false) ?: false
        val environment = if (isUseSandBox) {
            DGAdjustLog.d(TAG, "使用沙盒环境")
            AdjustConfig.ENVIRONMENT_SANDBOX
        } else {
            DGAdjustLog.d(TAG, "不使用沙盒环境")
            AdjustConfig.ENVIRONMENT_PRODUCTION
        }
        val config = AdjustConfig(application, appToken, environment)
        // Verbose SDK logging is only requested when app-wide logging is enabled.
        if (AppContext.getInstance().isEnableLog()) {
            config.setLogLevel(LogLevel.VERBOSE)
        }

        /**
         * 二次验证
         */
        val secretId = Util.getMetaDataLong("Adjust_App_SecretId", -1)
        // A value of -1 marks a missing metadata entry. The app secret is applied only when the id
        // and all four info values are present, so a partial set is skipped.
        if (secretId != -1L) {
            val secretInfo1 = Util.getMetaDataLong("Adjust_App_SecretInfo1", -1)
            val secretInfo2 = Util.getMetaDataLong("Adjust_App_SecretInfo2", -1)
            val secretInfo3 = Util.getMetaDataLong("Adjust_App_SecretInfo3", -1)
            val secretInfo4 = Util.getMetaDataLong("Adjust_App_SecretInfo4", -1)
            if (secretInfo1 != -1L && secretInfo2 != -1L && secretInfo3 != -1L && secretInfo4 != -1L) {
                config.setAppSecret(secretId, secretInfo1, secretInfo2, secretInfo3, secretInfo4)
            }
        }
        val impl = MeltenoAdjust()
        // Listeners, Firebase, MeltenoGameShow.pending and TA get the attribution even when
        // MeltenoGameShow is not initialised. Only the interstitial decision below needs it.
        config.setOnAttributionChangedListener { attribution ->
            AppContext.crashlyticsLog("onAttributionChanged %s", attribution.network)
            // Registered listeners are notified first, before any analytics call in this block
            // runs.
            event.notifyListeners { l -> l.onAttributionChanged(attribution) }
            /**
             * 把归因上报给firebase
             */
            UnityFirebase.setAttribution(
                attribution.adid,
                attribution.network,
                attribution.campaign,
                attribution.adgroup,
                attribution.creative,
                attribution.trackerName,
                attribution.clickLabel
            )
            MeltenoGameShow.pending("network", attribution.network)
            TA.setAttribution(TALabel.DEFAULT.toString(),
                attribution.adid,
                attribution.network,
                attribution.campaign,
                attribution.adgroup,
                attribution.creative,
                attribution.trackerName,
                attribution.clickLabel)
            // If any put throws, the catch logs the error and UnityFirebase.property is not called
            // for this attribution.
            val data = JSONObject()
            try {
                data.put("adjust_id", attribution.adid)
                data.put("tracker_name", attribution.trackerName)
                data.put("network_name", attribution.network)
                data.put("campaign_id", attribution.campaign)
                UnityFirebase.property(data)
            } catch (e: JSONException) {
                Log.e("AnalyticsThinkingData", "onAttributionChanged: $e")
                Log.e("AnalyticsFirebase", "onAttributionChanged: $e")
            }
            if (!MeltenoGameShow.isInited()) {
                return@setOnAttributionChangedListener
            }
            /**
             * 是否使用缓存插屏，通过两个开关控制
             */
            if (AppConfig.getIsLocalCBInterstititial()) {
                if (Util.getMetaDataBoolean("com.melteno.dcb.interstitial.on", false)) {
                    if (!UnityAdjust.isOrganic(attribution)) {
                        MeltenoGameShow.cacheInterstitial()
                    } else {
                        // Debug环境仍打开插屏
                        if (AppContext.getInstance().isDebug) {
                            MeltenoGameShow.cacheInterstitial()
                        } else {
                            MeltenoGameShow.setInterstitialEnable(false)
                        }
                    }
                }
            }
        }
        // Both listeners are attached, and the impl is set on UnityAdjust, before onCreate starts
        // the SDK.
        impl.setListener(AdjustListener(impl))
        impl.setTrackUrlListener(TrackUrlCallback())
        UnityAdjust.getInstance().setImpl(impl)
        UnityAdjust.onCreate(application, config)
        val taDistinctId = TA.getDistinctId()
        // The distinct id is added as a session parameter only when non-empty, and only after
        // onCreate.
        if (!TextUtils.isEmpty(taDistinctId)) {
            UnityAdjust.addSessionCallbackParameter("ta_distinct_id", taDistinctId)
        }
        application.registerActivityLifecycleCallbacks(LifecycleCallbacks())
    }

    fun addListener(callback: AdjustCallback) {
        event.addListener(callback)
    }

    fun removeListener(callback: AdjustCallback) {
        event.removeListener(callback)
    }
}
