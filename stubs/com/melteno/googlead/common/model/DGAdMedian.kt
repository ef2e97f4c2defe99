// Stand-in for the maker's ad library (googlead common model): the mediation an ad came through; Local is the
// ad-service stand-in's own.
package com.melteno.googlead.common.model

enum class DGAdMedian {
    Max,
    Local
}
