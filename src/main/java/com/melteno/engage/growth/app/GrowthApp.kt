/*
 * Turns app, game and billing signals into Adjust events: a first-open event, one event per new
 * login day, events for each new highest win count, and revenue for non-test purchases. init fires
 * the first-open check and registers three listeners; all later work happens inside their
 * callbacks. The last login day and highest win count are kept in UserPrefs, and an event fires
 * only when the new value is above the stored one. Event tokens are looked up by name, and a name
 * with no configured token is logged and skipped.
 */
package com.melteno.engage.growth.app

import android.app.Activity
import android.content.Context

import com.melteno.billing.IUnityPurchase
import com.melteno.billing.IUnitySkuDetails
import com.melteno.billing.UnityBillingError
import com.melteno.billing.UnityIap
import com.melteno.billing.UnityIapCallback
import com.melteno.common.AppContext
import com.melteno.common.DGLog
import com.melteno.common.UserPrefs
import com.zenbevio.melteno.UnityAdjust
import com.zenbevio.melteno.UnityGame
import com.zenbevio.melteno.UnitySta

import org.json.JSONObject

import java.math.BigDecimal

object GrowthApp {
    const val TAG = "GrowthSdk-App"

    fun init() {
        DGLog.i(TAG, "GrowthSdk-App version: 2.1.0")
        if (UnitySta.isFirstOpen()) {
            UnityAdjust.trackEventByName("app_open1")
        }
        addAppListener()
        addBillingListener()
        addGameListener()
    }

    private fun addAppListener() {
        AppContext.getInstance().registerAppLifecycleCallbacks(object : AppContext.AppLifecycleCallbacks {
            // Each app resume rechecks the login day; checkLoginDay sends nothing unless the day
            // count has grown.
            override fun onAppDidResume(context: Context?) {
                checkLoginDay()
            }

            override fun onAppDidPause(context: Context?) {
            }

            override fun onGameDidCreate(activity: Activity?) {
            }

            override fun onGameDidDestroy(activity: Activity?) {
            }

            override fun onGameDidPause(activity: Activity?) {
            }

            override fun onGameDidResume(activity: Activity?) {
            }
        })
    }

    private fun addGameListener() {
        UnityGame.addListener(object : UnityGame.Listener {
            override fun onGameEvent(eventName: String, params: String?) {}
            override fun onGameAccountDidChange(accountId: String?) {}
            override fun onGameLevelDidChange(winCounts: Int) {
                DGLog.i(TAG, "onGameWinsDidChange: winCounts=$winCounts")
                // For example, with 3 stored and winCounts 4, the code stores 4, sends dr_level
                // with "4", then tracks game_win4. A count of 3 or lower does nothing. A jump from
                // 3 to 6 tracks only game_win6, never game_win4 or game_win5.
                val lastLevelComplete = UserPrefs.getIntegerForKey("level_complete", 0)
                if (winCounts > lastLevelComplete) {
                    UserPrefs.setIntegerForKey("level_complete", winCounts)
                    // dr_level is sent before the game_win token lookup, so it still fires when
                    // that token is not configured.
                    triggerDrLevel(winCounts)
                    val token = UnityAdjust.getEventTokenByName("game_win$winCounts")
                    if (token.isNullOrEmpty()) {
                        DGLog.w(TAG, "game_win${winCounts} token is not config!")
                    } else {
                        UnityAdjust.adjustTrackEvent(token)
                    }
                }
            }

            override fun onUserLevelDidChange(level: Int) {}
        })
    }

    private fun addBillingListener() {
        UnityIap.getInstance().addCallback(object : UnityIapCallback {
            override fun onIapSetupDidFinish(success: Boolean) {}
            override fun onIapPurchaseDidStart(sku: String?, details: IUnitySkuDetails?) {}
            override fun onIapPurchaseDidFinish(purchase: IUnityPurchase, details: IUnitySkuDetails?) {
                // Without sku details there is no price, so no revenue is reported.
                if (details == null) {
                    return
                }
                val quantity = purchase.quantity
                // Converts micros to currency units, then multiplies by quantity. For example,
                // 1990000 micros with quantity 2 gives 1.99 * 2 = 3.98. Dividing by a power of ten
                // always terminates, so divide without a scale cannot throw here.
                val revenue = BigDecimal(details.priceAmountMicros).divide(BigDecimal(1000000)
                ).toDouble() * quantity
                // Test orders are only logged, never sent as revenue.
                if(!purchase.isTestOrder) {
                    DGLog.i(TAG, "onIapPurchaseDidFinish:  revenue=$revenue ${details.priceCurrencyCode} orderId=${purchase.orderId}")
                    UnityAdjust.onEventIapRevenue(revenue, details.priceCurrencyCode, purchase.orderId)
                }else{
                    DGLog.i(TAG, "onIapPurchaseDidFinish:  revenue=$revenue ${details.priceCurrencyCode} orderId=${purchase.orderId} testOrder")
                }
            }
            override fun onIapPurchaseDidFail(sku: String?, details: IUnitySkuDetails?,
                                              errorStr: String?, error: UnityBillingError?) {}

            override fun onIapPurchaseDidRevoke(purchase: IUnityPurchase?) {
                // A revoke is logged only; no revenue is taken back.
                DGLog.i(TAG, "onIapPurchaseDidRevoke: sku=${purchase?.sku} orderId=${purchase?.orderId}")
            }
            override fun onIapQuerySkuDetailDidSucceed(details: Array<IUnitySkuDetails>?) {}
            override fun onIapQuerySkuDetailDidFail(errorStr: String?) {}
            override fun onIapSubscriptionDidUpdate(purchase: Array<IUnityPurchase>?) {}
        })
    }

    /**
     * Sends the win count as a string partner parameter on the dr_level event; without that token
     * it logs an error and sends nothing.
     */
    internal fun triggerDrLevel(winCounts: Int) {
        val token = UnityAdjust.getEventTokenByName("dr_level")
        if(token.isNullOrEmpty()){
            DGLog.e(TAG, "dr_level token is null!")
            return
        }
        val params = JSONObject()
        params.put("level_complete", winCounts.toString())
        UnityAdjust.trackWithPartnerParameters(token, params)
        DGLog.i(TAG, "Tapjoy DailyReward token:${token} params:${params}")
    }

    /**
     * The stored day is updated before the token lookup, so a missing login_dayN token is not
     * retried for that day. For example, with stored 2 and 3 total days, the code stores 3 and
     * tracks login_day3.
     */
    internal fun checkLoginDay() {
        val current_login_day = UnitySta.getAppTotalDays()
        // The key is prefixed with TAG, which keeps it apart from other UserPrefs entries such as
        // level_complete.
        val last_login_day = UserPrefs.getIntegerForKey("${TAG}login_day", 0)
        if (current_login_day > last_login_day) {
            DGLog.i(TAG, "checkLoginDay: from $last_login_day to $current_login_day")
            UserPrefs.setIntegerForKey("${TAG}login_day", current_login_day)
            val token = UnityAdjust.getEventTokenByName("login_day$current_login_day")
            if (token.isNullOrEmpty()) {
                DGLog.w(TAG, "login_day$current_login_day token is not config!")
                return
            }
            UnityAdjust.adjustTrackEvent(token)
        }
    }
}
