// Stand-in for the maker's ad library (googlead common listener): told the revenue of each shown ad.
package com.melteno.googlead.common.listener;

import com.melteno.googlead.common.model.DGAdInfo;

public interface DGAdRevenueListener {
    void onAdRevenuePaid(DGAdInfo adInfo);
}
