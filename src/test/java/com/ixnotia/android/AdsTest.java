/*
 * Checks the ad flow between the activity, ADSupport, the mediation manager and the engine:
 * readiness, an interstitial standing in for a rewarded video, rewarded payouts, revenue listeners
 * and banner placement. Ads load only when the main looper runs, so tests call Engine.idle between
 * a show and the next ready check or show. Assertions read the engine's method names in order from
 * the "Unity" log.
 */
package com.ixnotia.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.degoo.diguogameshow.AppConfig;
import com.melteno.common.AppContext;
import com.melteno.google_ad_manager.DGAdMediationManager;
import com.melteno.googlead.common.model.DGAdType;
import com.tinypiece.android.common.support.ADSupport;
import com.zenbevio.melteno.UnitySta;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(NewProcessRunner.class)
public class AdsTest {
	/**
	 * Returns the engine's method names from the first occurrence of first to the end; if first
	 * never appeared, indexOf gives -1 and subList throws.
	 */
	private static List<String> methodsFrom(String first) {
		List<String> methods = Engine.methods();
		return methods.subList(methods.indexOf(first), methods.size());
	}

	@Test
	public void adsAreReadyOnlyAfterTheyInitialise() {
		// Only create runs and the looper is not idled, so no ad has loaded yet.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
		assertFalse(activity.isInterstitialAdReady(""));
		assertFalse(activity.isAdWithPlatformsReady("", 0));
		assertFalse(activity.isRewardVideoReady());
		Engine.idle();
		assertTrue(activity.isInterstitialAdReady(""));
		assertTrue(activity.isAdWithPlatformsReady("", 0));
		assertTrue(activity.isRewardVideoReady());
	}

	@Test
	public void anInterstitialInPlaceOfARewardedVideoEndsInOneVideoDismiss2() {
		MainActivity activity = Engine.launch();
		// With this flag set, the next interstitial stands in for a rewarded video, so its dismiss
		// also sends videoDismiss. The second show comes after the flag is spent and sends none,
		// which gives exactly one "videoDismiss 2".
		activity.setWillShowRewardInterstitial(true);
		activity.showInterstitialAd("level_end", "");
		// Showing uses up the loaded interstitial; it is ready again only after the reload that
		// idle runs.
		assertFalse(activity.isInterstitialAdReady(""));
		Engine.idle();
		activity.showAdWithPlatforms("level_end", "", 0);
		Engine.idle();
		assertEquals(Arrays.asList("onInterstitialShown", "onInterstitialDismissed", "videoDismiss", "onInterstitialLoaded",
				"onInterstitialShown", "onInterstitialDismissed", "onInterstitialLoaded"), methodsFrom("onInterstitialShown"));
		// frequency counts whole "method message" strings, so this checks the value 2 as well as
		// the method.
		assertEquals(1, Collections.frequency(Engine.messages(), "videoDismiss 2"));
	}

	@Test
	public void aRewardedVideoPaysOutWithVideoDismiss1() {
		MainActivity activity = Engine.launch();
		activity.showRewardVideo("revive");
		Engine.idle();
		assertEquals(Arrays.asList("onRewardedVideoShown", "onRewardedVideoCompleted", "onRewardedVideoDismissed", "videoDismiss",
				"onRewardedVideoLoaded"), methodsFrom("onRewardedVideoShown"));
		assertTrue(Engine.messages().contains("videoDismiss 1"));
	}

	@Test
	public void aRewardedVideoThatFailsToDisplayEndsInVideoDismiss0() {
		// The looper is never idled, so no rewarded video has loaded; the show fails at once and
		// the engine hears a dismiss with 0.
		Robolectric.buildActivity(MainActivity.class).create();
		ADSupport.getInstance().showRewardVideo("revive");
		assertEquals(Arrays.asList("onRewardedVideoDismissed", "videoDismiss"), Engine.methods());
		assertTrue(Engine.messages().contains("videoDismiss 0"));
	}

	@Test
	public void aShownAdPaysUnityStaAndEveryRevenueListener() throws JSONException {
		// An eCPM of 12.0 gives 12.0 / 1000 = 0.012 per shown ad. The second show comes before the
		// reload and pays nothing, so two payouts bring the UnitySta total to 0.024.
		AppConfig.getCache(AppContext.getContext()).put("ad_ecpm_interstitial", 12.0);
		List<Double> paid = new ArrayList<>();
		List<String> sta = new ArrayList<>();
		DGAdMediationManager.INSTANCE.addAdRevenueListener(adInfo -> paid.add(adInfo.getRevenue()));
		UnitySta.addListener(new UnitySta.Listener() {
			@Override
			public void onAdCountDidChange() {
				sta.add("count");
			}

			@Override
			public void onAdRevenueDidChange(double adRevenue) {
				sta.add("revenue " + adRevenue);
			}
		});
		MainActivity activity = Engine.launch();
		activity.showInterstitialAd("level_end", "");
		activity.showInterstitialAd("level_end", "");
		Engine.idle();
		activity.showInterstitialAd("level_end", "");
		assertEquals(Arrays.asList(0.012, 0.012), paid);
		assertEquals(Arrays.asList("count", "revenue 0.012", "count", "revenue 0.024"), sta);

		// After this, UnitySta hears no more counts or revenue, while the mediation listener still
		// receives a third payout.
		UnitySta.setAdRevenueEnabled(false);
		Engine.idle();
		activity.showInterstitialAd("level_end", "");
		assertEquals(4, sta.size());
		assertEquals(3, paid.size());
	}

	@Test
	public void bannerShowsAtTheBottomOrTopAndHidesUntilDisabled() {
		MainActivity activity = Engine.launch();
		// The banner container is the first child of the first child of the content view.
		RelativeLayout banner = (RelativeLayout) ((ViewGroup) activity.getContentView().getChildAt(0)).getChildAt(0);
		assertEquals(View.GONE, banner.getVisibility());

		activity.showBanner("admob", true);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		// Moving the banner to the top must clear the bottom rule, which then reads back as 0.
		activity.showBanner("admob", false);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));
		assertEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		assertEquals(2, Collections.frequency(Engine.methods(), "onBannerShown"));

		activity.hideBanner();
		assertEquals(View.GONE, banner.getVisibility());
		// Once banners are disabled, showing one leaves it hidden and sends no new onBannerShown.
		DGAdMediationManager.INSTANCE.disableAd(DGAdType.Banner);
		activity.showBanner("admob", true);
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(2, Collections.frequency(Engine.methods(), "onBannerShown"));
	}
}
