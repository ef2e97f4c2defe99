// Stand-in for the maker's ad library (googlead common model): settings handed to the ad service.
package com.melteno.googlead.common.model

import org.json.JSONObject

object DataTransferStation {
    val debugSettings = JSONObject()
}
