// Stand-in for the maker's ad library (googlead common model): the platform an ad came from; Local is the
// ad-service stand-in's own.
package com.melteno.googlead.common.model

enum class DGAdPlatform {
    Local
}
