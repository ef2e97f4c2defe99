// Stand-in for the maker's ad service (not rebuilt): which kinds of ads are off, who hears ad revenue, and
// where ad faults go.
package com.melteno.google_ad_manager

import com.melteno.googlead.common.listener.DGAdExceptionHandler
import com.melteno.googlead.common.listener.DGAdRevenueListener
import com.melteno.googlead.common.model.DGAdInfo
import com.melteno.googlead.common.model.DGAdType
import java.util.concurrent.CopyOnWriteArrayList

object DGAdMediationManager {
    var adExceptionHandler: DGAdExceptionHandler? = null
    private val disabledAds = mutableSetOf<DGAdType>()
    private val revenueListeners = CopyOnWriteArrayList<DGAdRevenueListener>()

    fun disableAd(adType: DGAdType) {
        disabledAds.add(adType)
    }

    fun isAdDisabled(adType: DGAdType) = adType in disabledAds

    fun addAdRevenueListener(listener: DGAdRevenueListener) {
        revenueListeners.add(listener)
    }

    fun notifyAdRevenuePaid(adInfo: DGAdInfo) {
        revenueListeners.forEach { it.onAdRevenuePaid(adInfo) }
    }
}
