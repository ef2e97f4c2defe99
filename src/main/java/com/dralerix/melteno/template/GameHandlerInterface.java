/*
 * Declares only signatures, so each behaviour comes from whichever class implements it;
 * PubShareService can hold one through setGameHandler. Four ad kinds pair a readiness query with a
 * show call: interstitials, platform lists with a timeout, reward videos and the cross-promotion
 * interstitial.
 */
package com.dralerix.melteno.template;

/**
 * The game's calls into the app: ads, cross-promotion, purchases and its own thread.
 */
public interface GameHandlerInterface {
    void hideBanner();

    void showBanner(String adPlatform, boolean bottom);

    void showInterstitialAd(String placement, String platforms);

    boolean isInterstitialAdReady(String platform);

    void showAdWithPlatforms(String placement, String platforms, long timeout);

    boolean isAdWithPlatformsReady(String platforms, long timeout);

    boolean isRewardVideoReady();

    void showRewardVideo(String placement);

    void setWillShowRewardInterstitial(boolean willShow);

    void showExitConfirmDlg();

    void initSdk();

    void onIabPurchaseFinished(String sku);

    boolean hasMeltenoInterstitial();

    void showMeltenoInterstitial(String token);

    String getAdjustId();

    void runOnGameThread(Runnable runnable);
}
