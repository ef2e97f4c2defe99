/*
 * Reports ad revenue after scaling it by remotely configured deduction rates. init() resolves
 * countryCode first, then registers an ad revenue listener and a UnitySta listener; callbacks read
 * countryCode, so this order matters. Each paid impression scales the eCPM by the ad-revenue rate
 * for Adjust and separately scales the raw revenue by the IAA rate for the iaa_revenue event. The
 * scaled eCPM then also goes to Firebase and the UnityAdjust callback. Each rate is read per
 * impression from a per-country setting, falls back to a global one, and becomes 1.0 (no
 * deduction) when outside [0, 1].
 */
package com.melteno.engage.growth.iaa

import com.dralerix.melteno.template.UnityFirebase
import com.degoo.diguogameshow.AppConfig
import com.melteno.common.AppContext
import com.melteno.common.DGLog
import com.melteno.common.util.DeviceUtil
import com.melteno.google_ad_manager.DGAdMediationManager
import com.melteno.googlead.common.listener.DGAdRevenueListener
import com.melteno.googlead.common.model.DGAdInfo
import com.melteno.googlead.common.model.DGAdMedian
import com.zenbevio.melteno.UnityAdjust
import com.zenbevio.melteno.UnitySta
import java.util.Locale

object GrowthIAA {

    const val TAG = "GrowthSdk-IAA"
    private const val kIaaEventName = "iaa_revenue"
    /**
     * Prefix of the setting key for the Adjust ad-revenue rate; the per-country key appends an
     * underscore and the lowercase country code, e.g. dr_ad_revenue_us.
     */
    private const val kAdRevenueDeductionRate = "dr_ad_revenue"
    /**
     * Same pattern for the iaa_revenue event rate, e.g. dr_iaa_revenue_us, so the two rates can be
     * configured independently.
     */
    private const val kIaaRevenueDeductionRate = "dr_iaa_revenue"

    /**
     * Set by init(), then by GrowthIAAUnityStaListener on a new country; reading either deduction rate
     * before init() throws UninitializedPropertyAccessException.
     */
    internal lateinit var countryCode: String

    fun init() {
        // 国家码: 优先 UnitySta, 为空时取设备国家码
        countryCode = UnitySta.getCountryCode()
        // An empty code from UnitySta falls back to the device country; with that code, the rate
        // lookups use the global keys unless a per-country key ending in an underscore alone
        // exists.
        if (countryCode.isEmpty()) {
            countryCode = DeviceUtil.getCountryCode(AppContext.getContext())
        }
        DGLog.i(TAG, "GrowthSdk-IAA version: 1.0.0.2-iaa-dr countryCode: $countryCode")

        // 广告监听
        addAdListener()

        // UnitySta 监听
        addUnityStaListener()
    }


    /**
     * 广告监听
     */
    private fun addAdListener() {
        DGAdMediationManager.addAdRevenueListener(object : DGAdRevenueListener {
            /**
             * 广告收入回调
             * 注意：growth:ad_rate 和 iaa_revenue 需要分开乘以回传点系数
             * @param adInfo 广告信息
             */
            override fun onAdRevenuePaid(adInfo: DGAdInfo) {
                DGLog.i(
                    TAG,
                    "onAdRevenuePaid type=${adInfo.adType} platform=${adInfo.platform} revenue=${adInfo.revenue} ${adInfo.currency}"
                )

                // 原始ECPM
                val adType = adInfo.adType!!
                // Kept mutable because the deducted value replaces it; everything after this
                // block, including the Firebase impression and onEventAdRevenue, receives the
                // deducted eCPM, not the original.
                var ecpm = adInfo.ecpm!!
                // True only for Max mediation; passed to Adjust so it can tell the mediation
                // source.
                val isAdMax = adInfo.adMedian == DGAdMedian.Max

                // growth:ad_rate 广告收入回调上报 Adjust；回传点系数 < 1.0 系数计算 否则继续传入原值
                var rate = getAdRevenueDeductionRate()
                // A rate of 1.0 means no deduction. Example: rate 0.8 and eCPM 12.0 give 9.6, and
                // the log prints 0.0096, the per-impression revenue (eCPM / 1000).
                if (rate < 1.0f) {
                    ecpm *= rate
                    DGLog.i(
                        TAG,
                        "trackAdRevenue: ${ecpm * 0.001} (${adInfo.revenue}) ${adInfo.currency} by deduction $rate"
                    )
                    UnityAdjust.trackAdRevenue(
                        isAdMax,
                        adInfo.unitId,
                        adInfo.networkUnitId,
                        adInfo.networkName,
                        ecpm,
                        adInfo.currency
                    )
                } else {
                    DGLog.i(
                        TAG,
                        "trackAdRevenue: ${ecpm * 0.001} (${adInfo.revenue}) ${adInfo.currency}"
                    )
                    // Same Adjust call as the deducted branch; only the log line differs, and the
                    // eCPM is passed unchanged.
                    UnityAdjust.trackAdRevenue(
                        isAdMax,
                        adInfo.unitId,
                        adInfo.networkUnitId,
                        adInfo.networkName,
                        ecpm,
                        adInfo.currency
                    )
                }

                // iaa_revenue
                var eventToken = UnityAdjust.getEventTokenByName(kIaaEventName)
                // Without a configured token the iaa_revenue event is skipped and an error is
                // logged, but the Firebase and UnityAdjust calls below still run.
                if (eventToken != null && eventToken.isNotEmpty()) {
                    // Read independently of the ad-revenue rate, since both metrics need their own
                    // rates.
                    rate = getIaaRevenueDeductionRate()
                    if (rate < 1.0f) {
                        // Scales the per-impression revenue, not the eCPM: revenue 0.012 at rate
                        // 0.5 reports 0.006.
                        val revenue = adInfo.revenue!! * rate
                        DGLog.i(
                            TAG,
                            "track iaa_revenue: ${revenue} ${adInfo.currency} by deduction $rate"
                        )
                        UnityAdjust.adjustTrackEventRevenue(
                            eventToken,
                            revenue,
                            adInfo.currency,
                            null
                        )
                    } else {
                        DGLog.i(TAG, "track iaa_revenue: ${adInfo.revenue!!} ${adInfo.currency}")
                        UnityAdjust.adjustTrackEventRevenue(
                            eventToken,
                            adInfo.revenue!!,
                            adInfo.currency,
                            null
                        )
                    }
                } else {
                    DGLog.e(TAG, "iaa_revenue 事件token 未配置!")
                }

                // Firebase ad_impression
                UnityFirebase.logAdImpressionEvent(
                    ecpm,
                    adInfo.currency!!,
                    adInfo.platform!!.name,
                    adType.typeName,
                    adInfo.networkUnitId!!,
                    adInfo.adMedian.toString(),
                    null
                )

                // UnityAdjust Unity SDK 封装回调
                UnityAdjust.onEventAdRevenue(ecpm, adInfo.currency, adType.typeName)
            }
        })
    }


    /**
     * UnitySta 监听
     */
    private fun addUnityStaListener() {
        UnitySta.addListener(GrowthIAAUnityStaListener())
    }

    /**
     * Both public getters look the rate up again on every call rather than caching it.
     */
    fun getAdRevenueDeductionRate(): Float {
        return limitRate(getAdRevenueDeductionRateConfig())
    }

    fun getIaaRevenueDeductionRate(): Float {
        return limitRate(getIaaRevenueDeductionRateConfig())
    }

    private fun getAdRevenueDeductionRateConfig(): Float {
        // Lowercased with the default locale, so countryCode "US" gives dr_ad_revenue_us.
        val key = "${kAdRevenueDeductionRate}_${countryCode.lowercase(Locale.getDefault())}"
        var rate = AppConfig.getGameFunctionSetting(AppContext.getContext(), key, 0.0f)
        // The 0.0 default marks the key as missing; a per-country rate set to exactly 0 also falls
        // through to the global key.
        if (rate > 0.0f) {
            DGLog.i(TAG, " $countryCode $key: rate=$rate")
            return rate
        }
        // A missing global key yields 1.0, meaning no deduction.
        rate = AppConfig.getGameFunctionSetting(AppContext.getContext(), kAdRevenueDeductionRate, 1.0f)
        DGLog.i(TAG, "$kAdRevenueDeductionRate: rate=$rate")
        return rate
    }

    private fun getIaaRevenueDeductionRateConfig(): Float {
        // Mirrors the ad-revenue lookup using the iaa_revenue prefix.
        val key = "${kIaaRevenueDeductionRate}_${countryCode.lowercase(Locale.getDefault())}"
        var rate = AppConfig.getGameFunctionSetting(AppContext.getContext(), key, 0.0f)
        if (rate > 0.0f) {
            DGLog.i(TAG, " $countryCode $key: rate=$rate")
            return rate
        }
        rate = AppConfig.getGameFunctionSetting(AppContext.getContext(), kIaaRevenueDeductionRate, 1.0f)
        DGLog.i(TAG, "$kIaaRevenueDeductionRate: rate=$rate")
        return rate
    }

    /**
     * 系数限制, 超出 [0, 1.0] 时返回 1.0
     *
     * @param rate
     * @return
     */
    private fun limitRate(rate: Float): Float {
        // Examples: 1.5 and -0.2 both become 1.0, while 0.0 passes through and zeroes the reported
        // value.
        if (rate > 1.0f || rate < 0.0f) {
            return 1.0f
        }
        return rate
    }
}
