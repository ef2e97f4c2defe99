/*
 * Writes each track-URL outcome reported by MeltenoAdjust to the debug log; it keeps no state and
 * changes no behaviour.
 */
package com.melteno.adjusthelper

import com.zenbevio.melteno.DGAdjustLog
import com.zenbevio.melteno.MeltenoAdjust

/**
 * Logs whether each track URL reached Adjust.
 */
class TrackUrlCallback : MeltenoAdjust.TrackUrlListener {
    override fun onTrackUrl(url: String?, sent: Boolean) {
        DGAdjustLog.d("MeltenoAdjustHelper", "track url ${if (sent) "sent" else "not sent"}: $url")
    }
}
