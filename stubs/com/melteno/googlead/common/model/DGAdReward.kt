// Stand-in for the maker's ad library (googlead common model): the reward a rewarded video gives.
package com.melteno.googlead.common.model

class DGAdReward
