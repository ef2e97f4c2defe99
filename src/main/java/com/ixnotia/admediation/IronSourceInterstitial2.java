/*
 * Adapts one IronSource demand-only interstitial instance to the mediation layer's interstitial
 * custom event. Loading resolves the instance id from the extras, initializes the shared
 * IronSource helper if needed, registers this object as that instance's listener and requests the
 * ad. IronSource callbacks carry an instance id, and each handler drops ids other than mInstanceId
 * before forwarding to the stored ad listener. Showing goes ahead only when IronSource reports the
 * instance ready; otherwise it reports a dismissal so the caller's flow still ends.
 */
package com.ixnotia.admediation;

import android.app.Activity;
import android.content.Context;

import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.event.DGAdInterstitialCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

import java.util.ArrayList;
import java.util.Map;

public class IronSourceInterstitial2 extends DGAdInterstitialCustomEvent implements ISDemandOnlyInterstitialListener {
    /**
     * Set by sdkPlacementId or loadInterstitial; while null, show takes the not-ready branch and
     * every callback is ignored because equals(null) is false.
     */
    private String mInstanceId = null;

    @Override
    public String sdkPlacementId(Map<String, Object> extras) {
        // Resolves from extras only when unset or empty, so later calls return the first id until
        // loadInterstitial overwrites it.
        if (mInstanceId == null || mInstanceId.isEmpty()) {
            mInstanceId = DGIronSource.getInstanceId(extras);
        }

        return mInstanceId;
    }

    @Override
    public void loadInterstitial(Context context,
                                 DGAdInterstitialCustomEventListener adListener,
                                 Map<String, Object> extras) {
        // Must come before the failure path below, which calls getAdListener() without a null
        // check.
        setAdListener(adListener);

        DGIronSource.initGDPRConsent();

        // A null context or invalid extras fails at once with a configuration error and makes no
        // SDK call.
        if (context == null || !DGIronSource.validateInterstitial(extras)) {
            getAdListener().onInterstitialFailed(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        mInstanceId = DGIronSource.getInstanceId(extras);
        // The context is cast to Activity here, so any other Context type throws
        // ClassCastException on first initialization.
        if (!DGIronSource.isInterstitialInited()) {
            String appKey = DGIronSource.getAppKey(extras);
            ArrayList<String> instances = DGIronSource.getInstanceIds(extras);
            DGIronSource.initInterstitial((Activity)context, appKey, instances);
        }

        // Registered before the load request so the ready or failed callback for this instance
        // reaches this object.
        DGIronSource.getInstance().setInterstitialListener(mInstanceId, this);

        DGIronSource.getInstance().loadInterstitial(mInstanceId);
    }

    @Override
    public void showInterstitial() {
        if (mInstanceId != null && IronSource.isISDemandOnlyInterstitialReady(mInstanceId)) {
            // The listener is set again just before showing so the show callbacks for this
            // instance route to this object.
            DGIronSource.getInstance().setInterstitialListener(mInstanceId, this);
            IronSource.showISDemandOnlyInterstitial(mInstanceId);
        } else {
            if (mInstanceId == null) {
                DGAdLog.e("IronSource mInstanceId is null!");
            }
            else {
                DGAdLog.e("IronSource interstitial2(%s) is not Ready!", mInstanceId);
            }

            // Not ready is reported as a dismissal, not a failure.
            if (getAdListener() != null) {
                getAdListener().onInterstitialDismissed();
            }
        }
    }

    @Override
    public boolean isSingleton() {
        return true;
    }

    @Override
    public void onInvalidate() {
        DGIronSource.getInstance().removeInterstitialListener(mInstanceId, this);
    }

    @Override
    public void onInterstitialAdReady(String instanceId) {
        if (!instanceId.equals(mInstanceId))
            return;

        if (getAdListener() != null) {
            getAdListener().onInterstitialLoaded();
        }
    }

    @Override
    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
        if (!instanceId.equals(mInstanceId))
            return;

        if (getAdListener() != null) {
            // The numeric IronSource error code is mapped to the mediation error type through
            // ConvertError.
            getAdListener().onInterstitialFailed(ConvertError.fromIronSource(ironSourceError.getErrorCode()));
        }
    }

    @Override
    public void onInterstitialAdOpened(String instanceId) {

    }

    @Override
    public void onInterstitialAdClosed(String instanceId) {
        if (!instanceId.equals(mInstanceId)) {
            return;
        }


        if (getAdListener() != null) {
            getAdListener().onInterstitialDismissed();
        }
    }

    @Override
    public void onInterstitialAdShowSucceeded(String instanceId) {
        if (!instanceId.equals(mInstanceId))
            return;

        if (getAdListener() != null) {
            getAdListener().onInterstitialShown();
        }
    }

    @Override
    public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
        if (!instanceId.equals(mInstanceId))
            return;

        // A show failure is reported the same way as a close, as a dismissal.
        if (getAdListener() != null) {
            getAdListener().onInterstitialDismissed();
        }
    }

    @Override
    public void onInterstitialAdClicked(String instanceId) {
        if (!instanceId.equals(mInstanceId))
            return;

        if (getAdListener() != null) {
            getAdListener().onInterstitialClicked();
        }
    }
}
