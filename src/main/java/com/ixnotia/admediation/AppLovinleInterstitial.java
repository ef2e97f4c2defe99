/*
 * Adapts an AppLovin interstitial to the mediation layer's custom-event contract. loadInterstitial
 * checks the server extras, stores the placement id and context, and asks AppLovinRouter to load
 * for that zone with this object as the load listener. adReceived or failedToReceiveAd then report
 * to the listener set through setAdListener. showInterstitial relies on the placement id and
 * context saved by a load, builds a dialog and attaches this object as its display, click and
 * playback listener, so those callbacks also arrive here; onInvalidate detaches all of it.
 */
package com.ixnotia.admediation;

import android.content.Context;
import android.support.annotation.NonNull;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.event.DGAdInterstitialCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;

import java.util.Map;

public class AppLovinleInterstitial extends DGAdInterstitialCustomEvent implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdVideoPlaybackListener {
    /**
     * Key in the server extras whose value is used as the AppLovin zone identifier.
     */
    private final static String PLACEMENT_ID_KEY = "platform_id";

    /**
     * Set by adReceived and cleared on each load and on invalidate; while it is true, a later load
     * failure is ignored.
     */
    private boolean mLoaded = false;
    private String mPlacementId = null;
    private Context mContext = null;

    private AppLovinInterstitialAdDialog mAlInterstitialAd = null;

    /**
     * Only checks that the key exists; the value itself may still be null or empty.
     */
    private boolean extrasAreValid(@NonNull final Map<String, Object> serverExtras) {
        return serverExtras.containsKey(PLACEMENT_ID_KEY);
    }

    @Override
    public String sdkPlacementId(@NonNull Map<String, Object> extras) {
        // A placement id kept from an earlier load wins over the extras passed in; otherwise the
        // extras are read, and null comes back when neither has one.
        if (mPlacementId != null && !mPlacementId.isEmpty())
            return mPlacementId;

        if (extras.containsKey(PLACEMENT_ID_KEY)) {
            return (String) extras.get(PLACEMENT_ID_KEY);
        }

        return null;
    }

    @Override
    public void loadInterstitial(@NonNull Context context,
                                 @NonNull DGAdInterstitialCustomEventListener eventListener,
                                 @NonNull Map<String, Object> serverExtras) {
        // The listener is stored first so that the configuration failure below can be reported
        // through getAdListener.
        setAdListener(eventListener);

        if (context == null || !extrasAreValid(serverExtras)) {
            if (context == null)
                DGAdLog.e("AppLovinleInterstitial context is null!");
            if (!extrasAreValid(serverExtras))
                DGAdLog.e("AppLovinleInterstitial extras invalid:%s", serverExtras.toString());
            getAdListener().onInterstitialFailed(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        mPlacementId = (String) serverExtras.get(PLACEMENT_ID_KEY);
        mLoaded = false;
        mContext = context;

        // The SDK is initialised before the load request, and this object is passed as the load
        // listener, so adReceived or failedToReceiveAd answers the request.
        AppLovinRouter.initSdk(context);
        AppLovinRouter.loadNextAdForZoneIdentifier(mPlacementId, context, this);
    }

    @Override
    public void showInterstitial() {
        // Shows only when the router reports a ready ad for the stored zone; the dialog is built
        // with the context saved by loadInterstitial.
        if (mPlacementId != null && AppLovinRouter.isInterstitialAdReady(mPlacementId)) {
            DGAdLog.d("AppLovinleInterstitial showInterstitial:%s", mPlacementId);
            AppLovinAd ad = AppLovinRouter.interstitialAdForZoneIdentifier(mPlacementId);
            mAlInterstitialAd = AppLovinInterstitialAd.create(AppLovinRouter.getSdk(), mContext);
            mAlInterstitialAd.setAdDisplayListener(this);
            mAlInterstitialAd.setAdClickListener(this);
            mAlInterstitialAd.setAdVideoPlaybackListener(this);
            mAlInterstitialAd.showAndRender(ad);
        } else {
            // With no ready ad, the listener is sent a dismissal rather than a failure.
            DGAdLog.e("AppLovinleInterstitial: no cache");
            if (getAdListener() != null) {
                getAdListener().onInterstitialDismissed();
            }
        }
    }

    @Override
    public void onInvalidate() {
        // Clearing the listener first means any callback arriving later finds getAdListener null
        // and is dropped by the null checks in the callbacks.
        mLoaded = false;
        setAdListener(null);

        if (mPlacementId != null) {
            AppLovinRouter.removeListener(mPlacementId);
        }

        if (mAlInterstitialAd != null) {
            mAlInterstitialAd.setAdDisplayListener(null);
            mAlInterstitialAd.setAdClickListener(null);
            mAlInterstitialAd.setAdVideoPlaybackListener(null);
            mAlInterstitialAd = null;
        }
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        // The ad is marked loaded before notifying, so a failure reported afterwards is skipped by
        // failedToReceiveAd; the router listener for this zone is removed once the ad is in.
        mLoaded = true;
        DGAdLog.d("AppLovinleInterstitial: adReceived");
        if (mPlacementId != null) {
            AppLovinRouter.removeListener(mPlacementId);
        }

        if (getAdListener() != null) {
            getAdListener().onInterstitialLoaded();
        }
    }

    @Override
    public void failedToReceiveAd(int error_code) {
        if (mLoaded) {
            DGAdLog.e("AppLovinleInterstitial skip failedToReceiveAd as it's loaded!");
            return;
        }

        // Code 204 is logged as no fill at debug level and every other code as an error; both are
        // then mapped to a mediation error by AppLovinRouter.getErrorCode.
        if (204 == error_code)
            DGAdLog.d("AppLovinleInterstitial: failedToReceiveAd:NO_FILL");
        else
            DGAdLog.e("AppLovinleInterstitial: failedToReceiveAd:%d", error_code);

        if (getAdListener() != null) {
            getAdListener().onInterstitialFailed(AppLovinRouter.getErrorCode(error_code));
        }
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        DGAdLog.d("AppLovinleInterstitial: adClicked");
        if (getAdListener() != null) {
            getAdListener().onInterstitialClicked();
        }
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        DGAdLog.d("AppLovinleInterstitial: adDisplayed");

        if (getAdListener() != null) {
            getAdListener().onInterstitialShown();
        }
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        DGAdLog.d("AppLovinleInterstitial: adHidden");

        if (getAdListener() != null) {
            getAdListener().onInterstitialDismissed();
        }
    }

    /**
     * Playback start and end are only logged; no listener event is sent for them.
     */
    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {
        DGAdLog.d("AppLovinleInterstitial: videoPlaybackBegan");
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
        DGAdLog.d("AppLovinleInterstitial: videoPlaybackEnded:fullyWatched=%s", fullyWatched);
    }
}
