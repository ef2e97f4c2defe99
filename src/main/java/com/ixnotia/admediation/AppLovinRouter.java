/*
 * Holds one AppLovin SDK instance and routes SDK load results to per-zone listeners for two ad
 * kinds. A caller registers its listener under a zone id in the interstitial or incentivized map,
 * and the request goes out with a forZone wrapper built on one of two shared
 * AppLovinRouterAdLoadListener instances. The instance that receives the result decides which map
 * it is routed through. Interstitial ads are cached per zone until handed out, while incentivized
 * interstitial objects are created once per zone and reused. initSdk must run before
 * loadNextAdForZoneIdentifier or before creating a new incentivized interstitial, since both use
 * sApplovinSdk.
 */
package com.ixnotia.admediation;

import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.type.DGAdErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppLovinRouter
{
	private static AppLovinSdk sApplovinSdk;
	private static AtomicBoolean sIsAppLovinInitialized = new AtomicBoolean(false);

	/**
	 * One listener per zone: a second load for the same zone replaces the first listener.
	 */
	private static Map<String, AppLovinAdLoadListener> sAlInterstitialAdLoadListeners = new HashMap<String, AppLovinAdLoadListener>();
	/**
	 * Ads received but not yet taken by interstitialAdForZoneIdentifier.
	 */
	private static final Map<String, AppLovinAd> sAlInterstitialAds = new HashMap<String, AppLovinAd>();
	private static final AppLovinRouterAdLoadListener sAlInterstitialAdLoadListener = new AppLovinRouterAdLoadListener();

	private static Map<String, AppLovinAdLoadListener> sAlIncentivizedAdLoadListeners = new HashMap<String, AppLovinAdLoadListener>();
	/**
	 * Created on the first request for a zone and never removed, so later adapters reuse the same
	 * object.
	 */
	private static final Map<String, AppLovinIncentivizedInterstitial> sAlIncentivizedInterstitialAds = new HashMap<String, AppLovinIncentivizedInterstitial>();
	private static final AppLovinRouterAdLoadListener sAlIncentivizedAdLoadListener = new AppLovinRouterAdLoadListener();

	private static class AppLovinRouterAdLoadListener
	{
		/**
		 * Picks the listener map by the identity of this instance and returns null for any
		 * instance other than the two static ones.
		 */
		private Map<String, AppLovinAdLoadListener> getListeners()
		{
			Map<String, AppLovinAdLoadListener> listeners = null;
			if( this == sAlIncentivizedAdLoadListener )
			{
				listeners = sAlIncentivizedAdLoadListeners;
			}
			else if(this == sAlInterstitialAdLoadListener)
			{
				listeners = sAlInterstitialAdLoadListeners;
			}

			return listeners;
		}

		/**
		 * The listener handed to one load request. The SDK's failure carries no zone id, so this
		 * one adds the zone that the request loads.
		 */
		private AppLovinAdLoadListener forZone(final String zoneId)
		{
			return new AppLovinAdLoadListener()
			{
				@Override
				public void adReceived(AppLovinAd ad)
				{
					AppLovinRouterAdLoadListener.this.adReceived(ad);
				}

				@Override
				public void failedToReceiveAd(int errorCode)
				{
					AppLovinRouterAdLoadListener.this.failedToReceiveAd(zoneId, errorCode);
				}
			};
		}

		public void adReceived(AppLovinAd ad)
		{
			// Success is routed by the zone id carried in the ad, so the zone captured by forZone
			// is needed only for failures.
			String zoneId = ad.getZoneId();
			DGAdLog.d("Applovin: adReceived:%s", zoneId);
			// Only interstitial ads are cached; incentivized results just notify the listener.
			if(this == sAlInterstitialAdLoadListener)
			{
				AppLovinRouter.sAlInterstitialAds.put(zoneId, ad);
			}

			Map<String, AppLovinAdLoadListener> listeners = getListeners();
			if(null == listeners)
			{
				DGAdLog.e("AppLovinRouterAdLoadListener:null == listeners");
				return;
			}

			// The listener stays registered until its adapter calls removeListener, so a later
			// result for the zone reaches it again.
			if(listeners.containsKey(zoneId))
			{
				AppLovinAdLoadListener listener = listeners.get(zoneId);
				if(listener != null)
				{
					DGAdLog.d("Applovin: adReceived:%s ok", zoneId);
					listener.adReceived(ad);
				}
			}
		}

		public void failedToReceiveAd(String zoneId, int errorCode)
		{
			// Failure goes only to the listener for the zone whose load failed, so listeners
			// loading other zones keep waiting for their own result.
			DGAdLog.d("Applovin: failedToReceiveAd:%d", errorCode);

			Map<String, AppLovinAdLoadListener> listeners = getListeners();

			if(null == listeners)
			{
				DGAdLog.e("AppLovinRouterAdLoadListener:null == listeners");
				return;
			}

			ArrayList<AppLovinAdLoadListener> tmpList = new ArrayList<AppLovinAdLoadListener>();
			for(Map.Entry<String, AppLovinAdLoadListener> tmpEntry : listeners.entrySet())
			{
				// Null-safe key match, since a HashMap accepts a null zone id.
				if(zoneId == null ? tmpEntry.getKey() == null : zoneId.equals(tmpEntry.getKey()))
				{
					tmpList.add(tmpEntry.getValue());
				}
			}

			// 不能直接在迭代器上删除元素，如果放在另外一个列表里，拷贝一份就可以遍历
			for( int i = 0; i < tmpList.size(); i++)
			{
				DGAdLog.d("Applovin: failedToReceiveAd:%d ok", errorCode);
				tmpList.get(i).failedToReceiveAd(errorCode);
			}
		}
	}

	/** Call this method when starting your application to initialize the AppLovin SDK. */
	public static void initSdk(Context context)
	{
		// Ensure the SDK is only initialized once
		boolean needToInitializeSdk = !sIsAppLovinInitialized.getAndSet(true);
		// getAndSet lets only the first caller run initialization; each later call returns at
		// once.
		if (needToInitializeSdk)
		{
			// Set international users consent as defaulted to true when the user does not fall under GDPR

			boolean hasUserConsent = !DGAdUtils.fallUnderGDPR();
			AppLovinSdk.initializeSdk(context);
			AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, context);
			sApplovinSdk = AppLovinSdk.getInstance(context);
		}
	}

	public static AppLovinSdk getSdk()
	{
		return sApplovinSdk;
	}

	/** Check if an AppLovin interstitial ad for this zone is available for display*/
	public static boolean isInterstitialAdReady(String zoneId)
	{
		return zoneId != null && sAlInterstitialAds.containsKey(zoneId);
	}

	/** Passes out an interstitial for the specified zone*/
	public static AppLovinAd interstitialAdForZoneIdentifier(String zoneId)
	{
		AppLovinAd ad = null;
		// The ad is removed as it is handed out, so each cached ad goes to one caller and
		// isInterstitialAdReady turns false afterwards.
		if ((zoneId != null) && sAlInterstitialAds.containsKey(zoneId))
		{
			ad = sAlInterstitialAds.get(zoneId);
			sAlInterstitialAds.remove(zoneId);
		}

		return ad;
	}

	public static void loadNextAdForZoneIdentifier(String zoneId, Context context, AppLovinAdLoadListener adLoadListener)
	{
		DGAdLog.d("Applovin: loadNextAdForZoneIdentifier:%s", zoneId);
		// A cached ad is delivered synchronously with no SDK request, but it stays in the cache;
		// it leaves only through interstitialAdForZoneIdentifier.
		if (isInterstitialAdReady(zoneId))
		{
			adLoadListener.adReceived(sAlInterstitialAds.get(zoneId));
		}
		else
		{
			// The listener is registered before the request goes out, so it is in place whenever
			// the result arrives.
			sAlInterstitialAdLoadListeners.put(zoneId, adLoadListener);
			sApplovinSdk.getAdService().loadNextAdForZoneId(zoneId, sAlInterstitialAdLoadListener.forZone(zoneId));
		}
	}

	public static AppLovinIncentivizedInterstitial incentivizedInterstitialAdForZoneIdentifier(String zoneId, Context context)
	{
		AppLovinIncentivizedInterstitial result = null;

		if(sAlIncentivizedInterstitialAds.containsKey(zoneId))
		{
			result = sAlIncentivizedInterstitialAds.get(zoneId);
		}
		else
		{
			// Uses sApplovinSdk, so initSdk must have run first.
			result = AppLovinIncentivizedInterstitial.create(zoneId, sApplovinSdk);
			sAlIncentivizedInterstitialAds.put(zoneId, result);
		}

		return result;
	}

	public static boolean preload(AppLovinIncentivizedInterstitial interstitial, AppLovinAdLoadListener adLoadListener)
	{
		if (interstitial.isAdReadyToDisplay())
		{
			DGAdLog.d("Applovin: isAdReadyToDisplay:%s", interstitial.getZoneId());
			return true;
		}

		DGAdLog.d("Applovin: preload:%s", interstitial.getZoneId());
		// Returning false tells the caller that the outcome will come later through the registered
		// listener.
		sAlIncentivizedAdLoadListeners.put(interstitial.getZoneId(), adLoadListener);
		interstitial.preload(sAlIncentivizedAdLoadListener.forZone(interstitial.getZoneId()));
		return false;
	}

	public static void removeListener(String zoneId)
	{
		if(zoneId != null )
		{
			DGAdLog.d("Applovin: removeListener:%s", zoneId);

			// The incentivized map is checked first, so a zone present in both maps loses only its
			// incentivized listener on each call.
			if (sAlIncentivizedAdLoadListeners.containsKey(zoneId))
			{
				sAlIncentivizedAdLoadListeners.remove(zoneId);
			}
			else if (sAlInterstitialAdLoadListeners.containsKey(zoneId))
			{
				sAlInterstitialAdLoadListeners.remove(zoneId);
			}
			else
			{
				DGAdLog.d("removeListener not contains:%s", zoneId);
			}
		}
	}

	public static DGAdErrorCode getErrorCode(int errorCode)
	{
		// Codes not listed fall through to UNSPECIFIED, the same result as -1; for example, 500
		// gives UNSPECIFIED.
		DGAdErrorCode result = DGAdErrorCode.UNSPECIFIED;
		switch (errorCode)
		{
			case 204:
				result = DGAdErrorCode.NETWORK_NO_FILL;
				break;
			case -1:
				result = DGAdErrorCode.UNSPECIFIED;
				break;
			case -103:
				result = DGAdErrorCode.NO_CONNECTION;
				break;
			case -102:
				result = DGAdErrorCode.NETWORK_TIMEOUT;
				break;
			default:
				break;
		}
		return result;
	}
}
