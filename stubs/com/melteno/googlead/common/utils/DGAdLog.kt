// Stand-in for the maker's ad library (googlead common utils): the ad service's log lines.
package com.melteno.googlead.common.utils

import android.util.Log

object DGAdLog {
    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
