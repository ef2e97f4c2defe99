// Stand-in for the maker's ad library (googlead common model): builds DGAdSettings.
package com.melteno.googlead.common.model

import android.os.Bundle

class DGAdSettingsBuilder {
    private var debuggerEnabled = false
    private var countryCode: String? = null
    private var extraParameter: Bundle? = null

    fun isDebuggerEnabled(enabled: Boolean) = apply { debuggerEnabled = enabled }

    fun setCountryCode(code: String?) = apply { countryCode = code }

    fun setExtraParameter(bundle: Bundle?) = apply { extraParameter = bundle }

    fun build() = DGAdSettings(debuggerEnabled, countryCode, extraParameter)
}
