// Stand-in for the maker's ad service (not rebuilt). After initAd it loads one interstitial and one rewarded
// video; an ad is ready only while one of its kind waits. A show reports onAdDisplayed and pays the eCPM that
// the settings give (read through DGAdRemoteConfig) to the revenue listeners; then, as the player closes it,
// a rewarded video reports its reward, the ad reports onAdHidden, and one of its kind loads again. A show with
// nothing waiting reports onAdDisplayFailed. The banner is a solid block in the app's banner container.
package com.tinypiece.android.common.support;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.degoo.diguogameshow.MeltenoGameShow;
import com.degoo.diguogameshow.MeltenoGameShowDelegate;
import com.melteno.google_ad_manager.DGAdMediationManager;
import com.melteno.googlead.common.listener.DGAdManagerListener;
import com.melteno.googlead.common.listener.DGAdRevenueListener;
import com.melteno.googlead.common.model.DGAdInfo;
import com.melteno.googlead.common.model.DGAdManager;
import com.melteno.googlead.common.model.DGAdMedian;
import com.melteno.googlead.common.model.DGAdPlatform;
import com.melteno.googlead.common.model.DGAdRemoteConfig;
import com.melteno.googlead.common.model.DGAdReward;
import com.melteno.googlead.common.model.DGAdSettings;
import com.melteno.googlead.common.model.DGAdType;

import java.util.EnumMap;
import java.util.Map;

public class ADSupport {
    private static final String TAG = "ADSupport";
    private static final ADSupport INSTANCE = new ADSupport();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<DGAdType, DGAdInfo> waitingAds = new EnumMap<>(DGAdType.class);
    private Activity activity;
    private ViewGroup bannerLayout;
    private DGAdRevenueListener revenueListener;
    private DGAdManagerListener adListener;
    private boolean initialized;
    private int shownCount;

    public static ADSupport getInstance() {
        return INSTANCE;
    }

    public void setContext(Activity activity) {
        this.activity = activity;
    }

    public void setBannerContentLayout(ViewGroup layout) {
        bannerLayout = layout;
    }

    public void setAdRevenueListener(DGAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setAdListener(DGAdManagerListener listener) {
        adListener = listener;
    }

    public void loadMeltenoGameShow(MeltenoGameShowDelegate delegate) {
        MeltenoGameShow.setDelegate(delegate);
    }

    public boolean hasMeltenoInterstitial() {
        return MeltenoGameShow.hasInterstitial();
    }

    public void showMeltenoInterstitial(String token) {
        MeltenoGameShow.showInterstitial(token);
    }

    public void initAd(Activity activity, DGAdManager manager, DGAdSettings settings) {
        if (initialized) {
            return;
        }
        initialized = true;
        this.activity = activity;
        Log.i(TAG, "initAd: " + manager.getClass().getSimpleName() + " " + settings);
        adListener.onSdkInitStart(DGAdPlatform.Local.name());
        adListener.onSdkInitComplete(DGAdPlatform.Local.name());
        load(DGAdType.Interstitial);
        load(DGAdType.RewardedVideo);
    }

    private DGAdInfo newAd(DGAdType type) {
        String unitId = type.getTypeName() + "_unit";
        DGAdInfo ad = new DGAdInfo(type, DGAdPlatform.Local, unitId, type.getTypeName() + "_" + (++shownCount));
        ad.setAdMedian(DGAdMedian.Local);
        ad.setNetworkName(DGAdPlatform.Local.name());
        ad.setNetworkUnitId(unitId);
        return ad;
    }

    private void load(DGAdType type) {
        adListener.onAdStartLoad(type, DGAdPlatform.Local.name());
        handler.post(() -> {
            DGAdInfo ad = newAd(type);
            waitingAds.put(type, ad);
            adListener.onAdLoaded(ad);
        });
    }

    public boolean isGameInterstitialAdReady(String platform) {
        return waitingAds.containsKey(DGAdType.Interstitial);
    }

    public boolean isAdWithPlatformsReady(String platforms, long timeout) {
        return isGameInterstitialAdReady(platforms);
    }

    public boolean isRewardVideoReady() {
        return waitingAds.containsKey(DGAdType.RewardedVideo);
    }

    public void showInterstitialAd(String placement, String platforms) {
        show(DGAdType.Interstitial, placement);
    }

    public void showAdWithPlatforms(String placement, String platforms, long timeout) {
        showInterstitialAd(placement, platforms);
    }

    public void showRewardVideo(String placement) {
        show(DGAdType.RewardedVideo, placement);
    }

    private void show(DGAdType type, String placement) {
        DGAdInfo ad = waitingAds.remove(type);
        if (ad == null) {
            adListener.onAdDisplayFailed(newAd(type));
            return;
        }
        Log.i(TAG, "show " + type + " at " + placement);
        adListener.onAdDisplayed(ad);
        payRevenue(ad);
        handler.post(() -> {
            if (type == DGAdType.RewardedVideo) {
                adListener.onRewardedVideoCompleted(ad);
                adListener.onUserRewarded(ad, new DGAdReward());
            }
            adListener.onAdHidden(ad);
            load(type);
        });
    }

    private void payRevenue(DGAdInfo ad) {
        double ecpm = DGAdRemoteConfig.getInstance().getDoubleForKey("ad_ecpm_" + ad.getAdType().getTypeName(), 0);
        ad.setEcpm(ecpm);
        ad.setRevenue(ecpm / 1000);
        ad.setCurrency("USD");
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
        DGAdMediationManager.INSTANCE.notifyAdRevenuePaid(ad);
    }

    public void showBanner(String adPlatform, boolean bottom) {
        if (bannerLayout == null || DGAdMediationManager.INSTANCE.isAdDisabled(DGAdType.Banner)) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerLayout.getLayoutParams();
        params.removeRule(bottom ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(bottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerLayout.setLayoutParams(params);
        if (bannerLayout.getChildCount() == 0) {
            View banner = new View(bannerLayout.getContext());
            banner.setBackgroundColor(Color.rgb(0x30, 0x60, 0xC0));
            bannerLayout.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        bannerLayout.setVisibility(View.VISIBLE);
        adListener.onAdDisplayed(newAd(DGAdType.Banner));
    }

    public void hideBanner() {
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
    }
}
