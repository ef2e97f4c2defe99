/*
 * Adapts one IronSource demand-only rewarded video instance to the mediation layer's rewarded
 * video custom event. Loading resolves the instance id, initializes the shared helper with the app
 * key if needed, registers this object and requests the ad; the outcome arrives as an availability
 * change, which becomes load success or NO_FILL. The mPlaying flag, set on show and cleared on
 * close or show failure, stops availability changes during playback from being reported as load
 * results. Every callback checks the instance id first and forwards only matching events.
 */
package com.ixnotia.admediation;

import android.app.Activity;
import android.content.Context;

import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.Map;

public class IronSourceRewardedVideo2 extends DGAdRewardedVideoCustomEvent implements ISDemandOnlyRewardedVideoListener {
    private String mInstanceId = null;
    /**
     * True from a successful show until close or show failure; reset at the start of each load.
     */
    private boolean mPlaying = false;

    @Override
    public String sdkPlacementId(Map<String, Object> extras) {
        if (mInstanceId == null || mInstanceId.isEmpty()) {
            mInstanceId = DGIronSource.getInstanceId(extras);
        }

        return mInstanceId;
    }

    @Override
    public void loadRewardedVideo(Context context,
                                  DGAdRewardedVideoCustomEventListener adListener,
                                  Map<String, Object> extras) {
        // Cleared so this load's availability result is reported even if an earlier playback never
        // sent a close.
        mPlaying = false;

        setAdListener(adListener);

        DGIronSource.initGDPRConsent();

        if (context == null || !DGIronSource.validateRewardedVideo(extras)) {
            // Called without a null check; safe only because the listener was stored just above.
            getAdListener().onRewardedVideoLoadFailure(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        mInstanceId = DGIronSource.getInstanceId(extras);

        if (!DGIronSource.isRewardedVideoInited()) {
            String appKey = DGIronSource.getAppKey(extras);
            // Unlike the interstitial path, only the app key is passed, with no instance list; the
            // context must be an Activity or the cast throws.
            DGIronSource.initRewardedVideo((Activity) context, appKey);
        }

        DGIronSource.getInstance().setRewaredVideoListener(mInstanceId, this);
        DGIronSource.getInstance().loadRewaredVideo(mInstanceId);
    }

    @Override
    public boolean isReady() {
        // Ready means an id is known and IronSource reports the instance available.
        return (mInstanceId != null && IronSource.isISDemandOnlyRewardedVideoAvailable(mInstanceId));
    }

    @Override
    public void show() {
        if (isReady()) {
            // Set before the show call so availability changes arriving during playback are
            // ignored.
            mPlaying = true;
            DGIronSource.getInstance().setRewaredVideoListener(mInstanceId, this);
            IronSource.showISDemandOnlyRewardedVideo(mInstanceId);
        } else {
            DGAdLog.e("IronSourceRewardedVideo2 is not Ready!");
            if (getAdListener() != null) {
                // Showing when not ready is reported as a playback error, not a load failure.
                getAdListener().onRewardedVideoPlaybackError(DGAdErrorCode.VIDEO_PLAYBACK_ERROR);
            }
        }
    }

    @Override
    public boolean isSingleton() {
        return true;
    }

    @Override
    public void onInvalidate() {
        DGIronSource.getInstance().removeRewaredVideoListener(mInstanceId, this);
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(String instanceId, boolean available) {

        // A mismatched id is dropped silently here, while the other callbacks log it.
        if (!instanceId.equals(mInstanceId)) {
            return;
        }

        // During playback an availability change is not a load result, so nothing is forwarded.
        if (mPlaying) {
            return;
        }

        if (getAdListener() != null) {
            if (available) {
                getAdListener().onRewardedVideoLoadSuccess();
            } else {
                // For example, after load IronSource sends available=false for this id, and the
                // listener receives onRewardedVideoLoadFailure(NO_FILL).
                getAdListener().onRewardedVideoLoadFailure(DGAdErrorCode.NO_FILL);
            }
        } else
            DGAdLog.e("getAdListener is null %s, %s", mInstanceId, instanceId);
    }

    @Override
    public void onRewardedVideoAdOpened(String instanceId) {
        if (!instanceId.equals(mInstanceId)) {
            DGAdLog.e("onRewardedVideoAdOpened %s != %s", mInstanceId, instanceId);
            return;
        }

        if (getAdListener() != null)
            getAdListener().onRewardedVideoStarted();
        else
            DGAdLog.e("getAdListener is null %s, %s", mInstanceId, instanceId);
    }

    @Override
    public void onRewardedVideoAdClosed(String instanceId) {
        if (!instanceId.equals(mInstanceId)) {
            DGAdLog.e("onRewardedVideoAdClosed %s != %s", mInstanceId, instanceId);
            return;
        }

        // Clearing the flag lets the next availability change be reported again.
        mPlaying = false;

        if (getAdListener() != null)
            getAdListener().onRewardedVideoClosed();
        else
            DGAdLog.e("getAdListener is null %s, %s", mInstanceId, instanceId);
    }

    @Override
    public void onRewardedVideoAdRewarded(String instanceId, Placement placement) {
        if (!instanceId.equals(mInstanceId)) {
            DGAdLog.e("onRewardedVideoAdRewarded %s != %s", mInstanceId, instanceId);
            return;
        }

        // The reward maps to completion; the placement argument is not used.
        if (getAdListener() != null)
            getAdListener().onRewardedVideoCompleted();
        else
            DGAdLog.e("getAdListener is null %s, %s", mInstanceId, instanceId);
    }

    @Override
    public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
        if (!instanceId.equals(mInstanceId)) {
            DGAdLog.e("onRewardedVideoAdShowFailed %s != %s", mInstanceId, instanceId);
            return;
        }

        // A failed show ends playback too, so the flag is cleared as on close.
        mPlaying = false;

        if (getAdListener() != null)
            getAdListener().onRewardedVideoPlaybackError(DGAdErrorCode.VIDEO_PLAYBACK_ERROR);
        else
            DGAdLog.e("getAdListener is null %s, %s", mInstanceId, instanceId);
    }

    @Override
    public void onRewardedVideoAdClicked(String instanceId, Placement placement) {
        if (!instanceId.equals(mInstanceId)) {
            DGAdLog.e("onRewardedVideoAdClicked %s != %s", mInstanceId, instanceId);
            return;
        }

        if (getAdListener() != null)
            getAdListener().onRewardedVideoClicked();
        else
            DGAdLog.e("getAdListener is null %s, %s", mInstanceId, instanceId);
    }
}
