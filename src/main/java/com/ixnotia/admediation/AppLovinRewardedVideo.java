/*
 * Adapts an AppLovin incentivized interstitial to the mediation layer's rewarded-video events.
 * loadRewardedVideo checks the context and the "platform_id" extra, initializes the SDK through
 * AppLovinRouter and gets the shared interstitial for the zone. It then either reports success at
 * once when an ad is ready, or registers itself with the router and waits for adReceived or
 * failedToReceiveAd. show resets the watch flags and passes this object as every listener, so the
 * SDK's display, click, playback and reward callbacks all land here and are translated for the
 * listener from getAdListener.
 */
package com.ixnotia.admediation;

import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;

import java.util.Map;

@SuppressWarnings("unused")
public class AppLovinRewardedVideo extends DGAdRewardedVideoCustomEvent implements
		AppLovinAdLoadListener,
		AppLovinAdDisplayListener,
		AppLovinAdClickListener,
		AppLovinAdVideoPlaybackListener,
		AppLovinAdRewardListener
{
	/**
	 * True from adReceived until onInvalidate or the next load; while it is set, late load
	 * failures are ignored.
	 */
	private boolean mLoaded = false;
	private String mPlacementId = null;
	private Context mContext = null;

	private static final String PLACEMENT_ID_KEY = "platform_id";

	/**
	 * Shared per zone by AppLovinRouter, so two adapters for one zone hold the same object.
	 */
	private AppLovinIncentivizedInterstitial mIncentivizedInterstitial = null;

	private boolean mRewardValidated;
	/**
	 * Set from videoPlaybackEnded and read by adHidden to decide whether completion is reported.
	 */
	private boolean mFullyWatched;

	private boolean extrasAreValid(Map<String, Object> serverExtras)
	{
		return serverExtras.containsKey(PLACEMENT_ID_KEY);
	}

	@Override
	public String sdkPlacementId(Map<String, Object> serverExtras)
	{
		// A placement id stored by an earlier load wins over the extras passed in.
		if(this.mPlacementId != null && !this.mPlacementId.isEmpty())
		{
			return this.mPlacementId;
		}

		if(serverExtras.containsKey(PLACEMENT_ID_KEY))
		{
			return (String)serverExtras.get(PLACEMENT_ID_KEY);
		}
		return null;
	}

	@Override
	public void loadRewardedVideo(Context context, DGAdRewardedVideoCustomEventListener customEventListener, Map<String, Object> serverExtras)
	{
		setAdListener(customEventListener);

		// Both checks are repeated below so that each failing condition gets its own log line;
		// either one ends the load with a configuration error.
		if( context == null ||
			!extrasAreValid(serverExtras))
		{
			if( context == null)
			{
				DGAdLog.e("AppLovinRewardedVideo context is null!");
			}
			if(!extrasAreValid(serverExtras))
			{
				DGAdLog.e("AppLovinRewardedVideo extras invalid:%s", serverExtras.toString());
			}
			getAdListener().onRewardedVideoLoadFailure(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
			return;
		}

		this.mPlacementId = (String) serverExtras.get(PLACEMENT_ID_KEY);
		this.mLoaded = false;
		this.mContext = context;

		AppLovinRouter.initSdk(context);

		this.mIncentivizedInterstitial = AppLovinRouter.incentivizedInterstitialAdForZoneIdentifier(this.mPlacementId, context);
		// preload returns true only when an ad is already displayable. In that case no router
		// listener is registered and adReceived(null) reports success synchronously; otherwise the
		// result arrives later through the router.
		if (AppLovinRouter.preload(this.mIncentivizedInterstitial, this))
		{
			adReceived(null);
		}
	}

	@Override
	public boolean isReady()
	{
		if(	this.mIncentivizedInterstitial != null &&
			this.mIncentivizedInterstitial.isAdReadyToDisplay())
		{
			return true;
		}
		return false;
	}

	@Override
	public void show()
	{
		if(isReady())
		{
			DGAdLog.d("AppLovinRewardedVideo show:%s", this.mPlacementId);

			// Reset on each show so that flags from a previous view cannot make adHidden report
			// completion.
			this.mFullyWatched = false;
			this.mRewardValidated = false;
			this.mIncentivizedInterstitial.show(this.mContext, this, this, this, this);
		}
		else if(getAdListener() != null)
		{
			// Calling show when no ad is ready yields a playback error rather than a silent no-op.
			getAdListener().onRewardedVideoPlaybackError(DGAdErrorCode.VIDEO_NOT_AVAILABLE);
		}
	}

	@Override
	public void onInvalidate()
	{
		this.mLoaded = false;
		setAdListener(null);
		this.mIncentivizedInterstitial = null;
		// Dropping the router listener stops later load results for this zone from reaching the
		// invalidated adapter.
		if(this.mPlacementId != null)
		{
			AppLovinRouter.removeListener(this.mPlacementId);
		}
	}

	@Override
	public void adClicked(AppLovinAd ad)
	{
		DGAdLog.d("AppLovinRewardedVideo: adClicked");
		if(getAdListener() != null)
		{
			getAdListener().onRewardedVideoClicked();
		}
	}

	@Override
	public void adDisplayed(AppLovinAd ad)
	{
		DGAdLog.d("AppLovinRewardedVideo: adDisplayed");
		if(getAdListener() != null)
		{
			getAdListener().onRewardedVideoStarted();
		}
	}

	@Override
	public void adHidden(AppLovinAd ad)
	{
		DGAdLog.d("AppLovinRewardedVideo: adHidden");
		if(getAdListener() != null)
		{
			// Completion is sent before closed, and only when playback reported the video as fully
			// watched.
			if (this.mFullyWatched)
			{
				getAdListener().onRewardedVideoCompleted();
			}
			getAdListener().onRewardedVideoClosed();
		}
	}

	@Override
	public void adReceived(AppLovinAd ad)
	{
		this.mLoaded = true;
		DGAdLog.d("AppLovinRewardedVideo: adReceived");
		// The router does not remove listeners on success, so the adapter unregisters itself once
		// the load succeeds.
		if(this.mPlacementId != null)
		{
			AppLovinRouter.removeListener(this.mPlacementId);
		}

		if(getAdListener() != null)
		{
			getAdListener().onRewardedVideoLoadSuccess();
		}
	}

	@Override
	public void failedToReceiveAd(int errorCode)
	{
		// A failure arriving after a successful load is ignored.
		if (this.mLoaded)
		{
			DGAdLog.e("AppLovinRewardedVideo skip failedToReceiveAd as it's loaded!");
			return;
		}

		DGAdLog.d("AppLovinRewardedVideo: failedToReceiveAd");
		if(getAdListener() != null)
		{
			getAdListener().onRewardedVideoLoadFailure(AppLovinRouter.getErrorCode(errorCode));
		}
	}

	@Override
	public void userRewardVerified(AppLovinAd ad, Map<String, String> response)
	{
		DGAdLog.d("AppLovinRewardedVideo: userRewardVerified");
		this.mRewardValidated = true;
	}

	@Override
	public void userOverQuota(AppLovinAd ad, Map<String, String> response)
	{
		DGAdLog.e("AppLovinRewardedVideo: userOverQuota:%s", response);
	}

	@Override
	public void userRewardRejected(AppLovinAd ad, Map<String, String> response)
	{
		DGAdLog.e("AppLovinRewardedVideo: userRewardRejected:%s", response);
	}

	@Override
	public void validationRequestFailed(AppLovinAd ad, int errorCode)
	{
		DGAdLog.e("AppLovinRewardedVideo: validationRequestFailed:errorCode=%d", errorCode);
	}

	@Override
	public void userDeclinedToViewAd(AppLovinAd ad)
	{
		DGAdLog.e("AppLovinRewardedVideo: userDeclinedToViewAd");
		if(getAdListener() != null)
		{
			getAdListener().onRewardedVideoPlaybackError(DGAdErrorCode.VIDEO_PLAYBACK_ERROR);
		}
	}

	@Override
	public void videoPlaybackBegan(AppLovinAd ad)
	{
		DGAdLog.d("AppLovinRewardedVideo: videoPlaybackBegan");
	}

	@Override
	public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched)
	{
		DGAdLog.d("AppLovinRewardedVideo: videoPlaybackEnded:%s", fullyWatched);
		// Only stored here; the completion event waits for adHidden.
		this.mFullyWatched = fullyWatched;
	}
}
