// Stand-in for the maker's ad-loading tactic (part of the ad service, not rebuilt): the ad service's stand-in
// loads one ad of each kind whatever the tactic.
package com.melteno.tactic.owl.base

import com.melteno.googlead.common.model.DGAdManager

class OwlGopherTactic : DGAdManager
