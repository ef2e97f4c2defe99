// Stand-in for the maker's ad library (googlead common listener): told each step of the ads' life.
package com.melteno.googlead.common.listener;

import com.melteno.googlead.common.model.DGAdInfo;
import com.melteno.googlead.common.model.DGAdReward;
import com.melteno.googlead.common.model.DGAdType;

public interface DGAdManagerListener {
    void onSdkInitStart(String networkName);

    void onSdkInitComplete(String networkName);

    void onAdStartLoad(DGAdType adType, String platformName);

    void onAdLoadFailed(String adUnitId, String platform);

    void onAdLoaded(DGAdInfo adInfo);

    void onAdDisplayFailed(DGAdInfo adInfo);

    void onAdDisplayed(DGAdInfo adInfo);

    void onAdHidden(DGAdInfo adInfo);

    void onAdClicked(DGAdInfo adInfo);

    void onRewardedVideoStarted(DGAdInfo adInfo);

    void onRewardedVideoCompleted(DGAdInfo adInfo);

    void onUserRewarded(DGAdInfo adInfo, DGAdReward reward);

    void onBidResponse(DGAdInfo adInfo);

    void onBidResponseFailure(DGAdInfo adInfo);
}
