// Stand-in for the maker's ad library (googlead common model): a tactic that the ad service loads ads by.
package com.melteno.googlead.common.model

interface DGAdManager
