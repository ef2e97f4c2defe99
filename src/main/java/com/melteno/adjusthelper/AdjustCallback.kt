package com.melteno.adjusthelper

import com.adjust.sdk.AdjustAttribution

/**
 * Told each attribution that Adjust answers; added through MeltenoAdjustHelper.addListener.
 */
interface AdjustCallback {
    fun onAttributionChanged(attribution: AdjustAttribution)
}
