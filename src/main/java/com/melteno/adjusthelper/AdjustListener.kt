package com.melteno.adjusthelper

import com.zenbevio.melteno.DGAdjustLog
import com.zenbevio.melteno.MeltenoAdjust

/**
 * Logs each event that the bridge sends, with the device's Adjust id.
 */
class AdjustListener(private val impl: MeltenoAdjust) : MeltenoAdjust.Listener {
    override fun onEventTracked(eventToken: String?) {
        DGAdjustLog.d("MeltenoAdjustHelper", "event $eventToken sent for adid ${impl.adId}")
    }
}
