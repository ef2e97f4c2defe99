/*
 * Starts the core growth layer: logs its version, turns on ad revenue callbacks in UnitySta, then
 * reports app open with the build's version name and code.
 */
package com.melteno.engage.growth.core

import com.melteno.common.DGLog
import com.zenbevio.melteno.UnitySta

object GrowthCore {

    private const val TAG = "GrowthSdk-Core"

    fun init(versionName: String, versionCode: Int) {
        DGLog.i(TAG, "GrowthSdk-Core version: 1.0.2")
        // 打开广告收入回调
        UnitySta.setAdRevenueEnabled(true)

        // 触发 AppOpen 事件
        UnitySta.onAppOpen(versionName, versionCode)
    }
}
