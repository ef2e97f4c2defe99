package com.melteno.engage.growth.iaa

import com.zenbevio.melteno.UnitySta

/**
 * Hands a later country code from UnitySta to GrowthIAA, so its deduction rates follow the player's country.
 */
class GrowthIAAUnityStaListener : UnitySta.Listener {
    override fun onCountryCodeDidChange(countryCode: String) {
        GrowthIAA.countryCode = countryCode
    }
}
