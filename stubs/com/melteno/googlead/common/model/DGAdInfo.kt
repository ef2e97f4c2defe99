// Stand-in for the maker's ad library (googlead common model): one ad, and what it paid once shown.
package com.melteno.googlead.common.model

class DGAdInfo(val adType: DGAdType?, val platform: DGAdPlatform?, val unitId: String?, val token: String?) {
    var revenue: Double? = null
    var currency: String? = null
    var ecpm: Double? = null
    var adMedian: DGAdMedian? = null
    var networkUnitId: String? = null
    var networkName: String? = null
}
