// Stand-in for the maker's ad library (googlead common model): the settings the ad service starts with.
package com.melteno.googlead.common.model

import android.os.Bundle

class DGAdSettings(val isDebuggerEnabled: Boolean, val countryCode: String?, val extraParameter: Bundle?) {
    var sslEnable = false

    override fun toString() =
        "debugger=$isDebuggerEnabled country=$countryCode ssl=$sslEnable extra=${extraParameter?.keySet()?.associateWith { extraParameter.get(it) }}"
}
