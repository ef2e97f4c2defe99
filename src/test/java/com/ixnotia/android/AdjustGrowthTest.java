/*
 * Checks, with a fresh app per test, what start-up and play tell Adjust and the services around
 * it: start settings, attribution, tracking URLs, growth events and ad revenue. Each test launches
 * the activity through Engine and then reads the lines logged under the "Adjust" tag and other
 * tags, so assertions depend on the order in which those lines were written. The nested
 * application classes write manifest metadata or preferences before super.onCreate so that
 * start-up reads them, and a test picks one with @Config. The AppConfig cache object is changed in
 * place, so changing a rate between two ad shows changes the next payout.
 */
package com.ixnotia.android;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.AdjustAttribution;
import com.degoo.diguogameshow.AppConfig;
import com.melteno.adjusthelper.AdjustCallback;
import com.melteno.adjusthelper.MeltenoAdjustHelper;
import com.melteno.common.AppContext;
import com.melteno.common.UserPrefs;
import com.melteno.engage.growth.core.GrowthCore;
import com.zenbevio.melteno.DGAdjustConstant;
import com.zenbevio.melteno.UnityAdjust;
import com.zenbevio.melteno.UnityGame;
import com.zenbevio.melteno.UnitySta;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(NewProcessRunner.class)
public class AdjustGrowthTest {
	/**
	 * Returns the mutable metadata bundle of the app's own package info through the Robolectric
	 * shadow, so values put into it look like manifest entries to any code that reads them later.
	 */
	static Bundle metaData(Context context) {
		return shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
	}

	/** The app with Adjust tokens for the growth events. */
	public static class TokensApp extends GameApplication {
		@Override
		public void onCreate() {
			// Maps growth event names to tokens that all start with "t_", which is the prefix the
			// tests use to pick out trackEvent lines. The map is written before super.onCreate so
			// the app sees the tokens when it starts.
			metaData(this).putString("Adjust_Event_Tokens", "{\"app_open1\":\"t_open1\",\"dr_level\":\"t_level\","
					+ "\"game_win5\":\"t_win5\",\"login_day2\":\"t_day2\",\"iaa_revenue\":\"t_iaa\"}");
			super.onCreate();
		}
	}

	/** The app on Adjust's sandbox, with all five parts of the app secret. */
	public static class SandboxSecretApp extends GameApplication {
		@Override
		public void onCreate() {
			// commit writes synchronously, so the sandbox flag is stored before super.onCreate
			// starts Adjust.
			getSharedPreferences("melteno_adjust_save", MODE_PRIVATE).edit().putBoolean("isUseSandBox", true).commit();
			for (String key : new String[]{"Adjust_App_SecretId", "Adjust_App_SecretInfo1", "Adjust_App_SecretInfo2",
					"Adjust_App_SecretInfo3", "Adjust_App_SecretInfo4"}) {
				// All five secret keys get a value. PartSecretApp omits Adjust_App_SecretInfo4 and
				// expects no secret.
				metaData(this).putInt(key, 7);
			}
			super.onCreate();
		}
	}

	/** The app with four of the five parts of the app secret. */
	public static class PartSecretApp extends GameApplication {
		@Override
		public void onCreate() {
			for (String key : new String[]{"Adjust_App_SecretId", "Adjust_App_SecretInfo1", "Adjust_App_SecretInfo2",
					"Adjust_App_SecretInfo3"}) {
				metaData(this).putInt(key, 7);
			}
			super.onCreate();
		}
	}

	/**
	 * Keeps the Adjust log lines that start with the prefix, in logged order; if none match, a
	 * caller's get(0) throws.
	 */
	private static List<String> adjust(String prefix) {
		List<String> lines = new ArrayList<>();
		for (String line : Engine.log("Adjust")) {
			if (line.startsWith(prefix)) lines.add(line);
		}
		return lines;
	}

	private static double revenue(String line) {
		// The character class allows digits, dot, E and minus, so a value that Java prints in
		// scientific form, such as 6.0E-4, still parses.
		Matcher m = Pattern.compile("revenue=([0-9.E-]+)").matcher(line);
		assertTrue(line, m.find());
		return Double.parseDouble(m.group(1));
	}

	@Test
	public void adjustStartsWithTheManifestTokenInProduction() {
		Engine.launch();
		// The default app has no sandbox preference and no secret keys, so the expected start line
		// shows production and appSecret=none.
		assertEquals("onCreate: token=placeholder_app_token environment=production appSecret=none logLevel=null",
				adjust("onCreate").get(0));
	}

	@Test
	@Config(application = SandboxSecretApp.class)
	public void theSandboxPreferenceAndAFullSecretReachAdjust() {
		Engine.launch();
		assertTrue(adjust("onCreate").get(0).contains("environment=sandbox appSecret=set"));
	}

	@Test
	@Config(application = PartSecretApp.class)
	public void aPartSecretIsNotSet() {
		Engine.launch();
		assertTrue(adjust("onCreate").get(0).contains("environment=production appSecret=none"));
	}

	@Test
	public void theOrganicAttributionReachesEveryUserAndTheInterstitialDecision() throws JSONException {
		List<AdjustAttribution> heard = new ArrayList<>();
		// The listener is registered before launch so it hears the first attribution that start-up
		// delivers.
		MeltenoAdjustHelper.INSTANCE.addListener(new AdjustCallback() {
			@Override
			public void onAttributionChanged(AdjustAttribution attribution) {
				heard.add(attribution);
			}
		});
		// Both interstitial switches are on before launch, yet the test expects no cross-promotion
		// interstitial once the attribution is Organic.
		AppConfig.getCache(AppContext.getContext()).put("local_cb_interstitial", true);
		metaData(AppContext.getContext()).putBoolean("com.melteno.dcb.interstitial.on", true);
		MainActivity activity = Engine.launch();

		assertEquals("Organic", heard.get(0).network);
		assertTrue(Engine.log("FirebaseAnalytics").contains("setUserProperty: adjust_network=Organic"));
		// Only the newest TA line is checked, so the attribution must be the last thing sent
		// there.
		assertTrue(Engine.log("TA").get(Engine.log("TA").size() - 1).contains("setAttribution: adid=" + heard.get(0).adid + " network=Organic"));
		assertTrue(Engine.log("MeltenoGameShow").contains("pending: network=Organic"));
		assertFalse(activity.hasMeltenoInterstitial());
		assertTrue(UnityAdjust.isOrganic());
	}

	@Test
	public void translateTrackUrlFillsEveryPlaceholder() {
		Engine.launch();
		String url = UnityAdjust.translateTrackUrl(DGAdjustConstant.clickTrackUrl, "trk", "my camp", "grp", "cre");
		assertTrue(url, url.startsWith("https://app.adjust.com/trk?campaign=my%20camp&adgroup=grp&creative=cre&idfa=&idfv=&gps_adid=&android_id="));
		// A leftover brace would mean a placeholder was not replaced. The space in the campaign is
		// expected as %20, and the empty device ids as empty parameters.
		assertFalse(url, url.contains("{"));
	}

	@Test
	@Config(application = TokensApp.class)
	public void onlyALevelAboveTheStoredOneSendsDrLevelAndItsGameWin() {
		Engine.launch();
		// The stored level is 3. The first change to 5 is above it and sends dr_level and
		// game_win5. The repeated 5 and the drop to 4 are not above the newly stored 5 and send
		// nothing.
		UserPrefs.setIntegerForKey("level_complete", 3);
		UnityGame.onGameLevelDidChange(5);
		UnityGame.onGameLevelDidChange(5);
		UnityGame.onGameLevelDidChange(4);
		List<String> events = adjust("trackEvent: token=t_");
		// The first-open event also uses a t_ token, so it is removed before counting.
		events.removeIf(line -> line.contains("t_open1"));
		assertEquals(2, events.size());
		assertTrue(events.get(0).startsWith("trackEvent: token=t_level revenue=null currency=null orderId=null callback={} partner={level_complete=5}"));
		assertTrue(events.get(1).startsWith("trackEvent: token=t_win5 "));
	}

	@Test
	@Config(application = TokensApp.class)
	public void theFirstOpenSendsAppOpen1AndEachOpenSendsAppOpenWithTheVersion() {
		Engine.launch();
		assertEquals(1, adjust("trackEvent: token=t_open1").size());
		assertTrue(UnitySta.isFirstOpen());
		// Calling init again counts as a second open: isFirstOpen turns false and a second AppOpen
		// with the same version reaches TA.
		GrowthCore.INSTANCE.init("1.0", 1);
		assertFalse(UnitySta.isFirstOpen());
		assertEquals(2, Engine.log("TA").stream().filter(line -> line.contains(" track: AppOpen {\"version_name\":\"1.0\",\"version_code\":1} ")).count());
	}

	@Test
	@Config(application = TokensApp.class)
	public void aNewAppDaySendsItsLoginDayOnce() {
		// Stores yesterday's epoch day so that the first resume falls on a new app day, which
		// makes it the second day in total.
		UserPrefs.setIntegerForKey("sta_last_day", (int) LocalDate.now().minusDays(1).toEpochDay());
		// The pause and resume after setup must not send the same day's login event a second time.
		Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
		Engine.idle();
		assertEquals(1, adjust("trackEvent: token=t_day2").size());
		assertEquals(2, UnitySta.getAppTotalDays());
	}

	@Test
	@Config(application = TokensApp.class)
	public void adRevenueReachesAdjustWithTheDeductionRates() throws JSONException {
		JSONObject settings = AppConfig.getCache(AppContext.getContext());
		// With an eCPM of 12.0 and rates of 0.8 and 0.5, trackAdRevenue is expected to carry 12.0
		// × 0.8 = 9.6, while the iaa event carries the per-impression value 12.0 / 1000 × 0.5 =
		// 0.006.
		settings.put("ad_ecpm_interstitial", 12.0).put("dr_ad_revenue", 0.8).put("dr_iaa_revenue", 0.5);
		MainActivity activity = Engine.launch();
		activity.showInterstitialAd("level_end", "");
		assertEquals(9.6, revenue(adjust("trackAdRevenue").get(0)), 1e-6);
		assertEquals(0.006, revenue(adjust("trackEvent: token=t_iaa").get(0)), 1e-9);

		// Rates of 1.5 and -0.5 are expected to leave the revenue whole: 12.0 and 0.012.
		settings.put("dr_ad_revenue", 1.5).put("dr_iaa_revenue", -0.5);
		// Idling lets the interstitial reload after the first show, so the next show can pay.
		Engine.idle();
		activity.showInterstitialAd("level_end", "");
		assertEquals(12.0, revenue(adjust("trackAdRevenue").get(1)), 1e-6);
		assertEquals(0.012, revenue(adjust("trackEvent: token=t_iaa").get(1)), 1e-9);

		// Once the country is DE, the DE rate of 0.5 is expected to apply, giving 12.0 × 0.5 =
		// 6.0.
		settings.put("dr_ad_revenue_de", 0.5);
		activity.onIP(null, "DE", true);
		Engine.idle();
		activity.showInterstitialAd("level_end", "");
		assertEquals(6.0, revenue(adjust("trackAdRevenue").get(2)), 1e-6);
	}
}
