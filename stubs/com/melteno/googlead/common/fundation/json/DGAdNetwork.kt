// Stand-in for the maker's ad library: the device's network state, from ConnectivityManager.
package com.melteno.googlead.common.fundation.json

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

class DGAdNetwork private constructor(private val context: Context) {
    @Suppress("DEPRECATION")
    val networkInfo: NetworkInfo?
        get() = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    companion object {
        fun getInstance(context: Context) = DGAdNetwork(context.applicationContext)
    }
}
