// Stand-in for the maker's ad library (googlead common model): the kinds of ads.
package com.melteno.googlead.common.model

enum class DGAdType(val typeName: String, val isFullScreenAd: Boolean) {
    Banner("banner", false),
    Interstitial("interstitial", true),
    RewardedVideo("rewarded_video", true)
}
