/*
 * Starts the legacy layer: logs its version, reports app open with UnitySta's first-open flag,
 * then registers a GrowthLegacyInitListener on UnitySta.
 */
package com.melteno.engage.growth.legacy

import com.melteno.common.DGLog
import com.zenbevio.melteno.Legacy
import com.zenbevio.melteno.UnitySta

object GrowthLegacy {

    const val TAG = "GrowthSdk-Legacy"

    fun init() {
        DGLog.i(TAG, "GrowthSdk-Legacy version: 1.1.0")
        // 用户第一次或非第一次打开游戏统计
        Legacy.onAppOpen(UnitySta.isFirstOpen())

        // UnitySta 监听
        UnitySta.addListener(GrowthLegacyInitListener())
    }
}
