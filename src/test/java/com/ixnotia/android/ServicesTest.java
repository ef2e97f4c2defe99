/*
 * Checks the services the activity wires up at start: ad initialisation after remote config and
 * the IP country, consent, cross-promotion, notifications, cloud callbacks, the Adjust id and
 * small result callbacks. Tests read each service's log tag and the engine messages. lastOf looks
 * only at the newest lines, so those assertions depend on what was logged last. The
 * cross-promotion delegate is reached by reflection on GameActivity's dgGameDelegate field.
 */
package com.ixnotia.android;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.degoo.diguogameshow.AppConfig;
import com.degoo.diguogameshow.FGAppItem;
import com.degoo.diguogameshow.MeltenoGameShowDelegate;
import com.dralerix.melteno.template.DDJni;
import com.dralerix.melteno.template.UnityShare;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melteno.common.AppContext;
import com.zenbevio.melteno.UnitySta;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(NewProcessRunner.class)
public class ServicesTest {
	/**
	 * Returns the newest count lines under the tag, in order; a count larger than the number of
	 * lines logged throws.
	 */
	private static List<String> lastOf(String tag, int count) {
		List<String> lines = Engine.log(tag);
		return lines.subList(lines.size() - count, lines.size());
	}

	private static List<String> trackUrls() {
		List<String> urls = new ArrayList<>();
		for (String line : Engine.log("MeltenoAdjust")) {
			// 10 is the length of "trackUrl: ", so only the URL itself is kept.
			if (line.startsWith("trackUrl: ")) urls.add(line.substring(10));
		}
		return urls;
	}

	private static MeltenoGameShowDelegate crossPromotion(MainActivity activity) throws ReflectiveOperationException {
		// The field is declared on GameActivity, so it is looked up there rather than on
		// MainActivity.
		Field field = GameActivity.class.getDeclaredField("dgGameDelegate");
		field.setAccessible(true);
		return (MeltenoGameShowDelegate) field.get(activity);
	}

	private static boolean notificationsOn() {
		// Reads false if the preference was never written.
		return AppContext.getContext().getSharedPreferences("sh_notification", Context.MODE_PRIVATE).getBoolean("on", false);
	}

	@Test
	public void adsInitialiseOnceAfterRemoteConfigAndTheIpAnswerInEitherOrder() {
		Engine.launch();
		// Exactly one initAd line is expected, with the default country US, even though both
		// remote config and the IP answer arrive. No consent dialog is expected without consent
		// settings.
		assertEquals(Collections.singletonList("initAd: OwlGopherTactic debugger=false country=US ssl=true extra={AB_isOpenCountrySplit=false}"),
				Engine.log("ADSupport"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void anIpAnswerBeforeRemoteConfigWaitsForIt() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
		// Only create ran, so remote config has not finished; initialisation must wait until idle
		// and then use FR.
		activity.onIP(null, "FR", true);
		assertTrue(Engine.log("ADSupport").isEmpty());
		Engine.idle();
		assertEquals(1, Engine.log("ADSupport").size());
		assertTrue(Engine.log("ADSupport").get(0).contains("country=FR"));
	}

	@Test
	public void theIpCountryReachesStaPrivacyAnalyticsAndDmaAndAnEmptyOneFallsBackToTheDevice() {
		MainActivity activity = Engine.launch();
		// DE is expected to count as EEA, so the DMA option is 1.
		activity.onIP(null, "DE", true);
		assertEquals("DE", UnitySta.getCountryCode());
		assertEquals("setCountryCode: DE", lastOf("DGPrivacyUtils", 1).get(0));
		assertTrue(lastOf("TA", 1).get(0).endsWith("setSuperProperties: {\"country_code\":\"DE\"}"));
		assertEquals("trackThirdPartySharing: enabled=null options=[google_dma.eea=1]", lastOf("Adjust", 1).get(0));

		// A failed, empty answer keeps DE in UnitySta but sends the device country US to crash
		// reporting and sets the DMA option to 0.
		activity.onIP(null, "", false);
		assertEquals("DE", UnitySta.getCountryCode());
		assertEquals("setCustomKey: country_code=US", lastOf("FirebaseCrashlytics", 1).get(0));
		assertEquals("trackThirdPartySharing: enabled=null options=[google_dma.eea=0]", lastOf("Adjust", 1).get(0));
	}

	@Test
	public void abGroupBTurnsTheCountrySplitOn() {
		// The remote default is set before launch so that start-up reads group b.
		FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("ab_group", "b"));
		Engine.launch();
		assertTrue(Engine.log("ADSupport").get(0).endsWith("extra={AB_isOpenCountrySplit=true}"));
	}

	@Test
	public void theConsentSettingsShowTheDialogAndTheChoiceReachesTheEngine() throws JSONException {
		// 2.7 is expected to reach the privacy manager as 2, truncated. The cache is set before
		// launch so the dialog shows at start.
		AppConfig.getCache(AppContext.getContext()).put("ad_cmp_on", true).put("ad_cmp_continues_times", 2.7);
		MainActivity activity = Engine.launch();
		assertEquals("initCMP: on=true continuesTimes=2", Engine.log("PrivacyManager").get(0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(lastOf("TA", 1).get(0).contains("track: android_cmp_show {\"show_order\":\"first\"}"));

		// The neutral button opens the privacy policy with an ACTION_VIEW intent.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Engine.idle();
		Intent policy = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, policy.getAction());
		assertEquals("https://www.example.com/privacy-policy", policy.getDataString());

		// The positive button means consent, so the engine hears true.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Engine.idle();
		assertEquals("onConsentDismissWithResult true", Engine.messages().get(Engine.messages().size() - 1));
		assertTrue(lastOf("TA", 1).get(0).contains("track: android_cmp_choice {\"android_cmp_choice\":\"consent\"}"));
	}

	@Test
	public void aCrossPromotionInterstitialShowsClosesAndSendsItsAdjustUrls() throws Exception {
		JSONObject item = AppConfig.getCache(AppContext.getContext()).getJSONObject("interstitial_item");
		// The tracker and creative set on the cached item before launch are expected in the
		// impression URL.
		item.put("adjust_tracker", "trk1").put("adjust_creative", "cr1");
		MainActivity activity = Engine.launch();
		assertTrue(activity.hasMeltenoInterstitial());
		activity.setWillShowRewardInterstitial(true);
		// Because the reward flag was set just before, the first close also sends videoDismiss 2.
		// The second show comes after the flag is spent and sends none.
		activity.showMeltenoInterstitial("tok");
		assertTrue(trackUrls().get(0).startsWith("https://view.adjust.com/impression/trk1"
				+ "?campaign=com.bigcake.android.spidersolitaire&adgroup=interstitial&creative=cr1&idfa="));
		Engine.idle();
		// Still true after a show, because idle has run and the cross-promotion interstitial can
		// be shown again.
		assertTrue(activity.hasMeltenoInterstitial());
		activity.showMeltenoInterstitial("tok");
		Engine.idle();
		List<String> messages = Engine.messages();
		assertEquals(Arrays.asList("interstitialDidShow tok", "interstitialDidClose ", "videoDismiss 2", "interstitialDidShow tok",
				"interstitialDidClose "), messages.subList(messages.indexOf("interstitialDidShow tok"), messages.size()));

		FGAppItem clicked = new FGAppItem();
		clicked.adjust_tracker = "trk1";
		crossPromotion(activity).didClickInterstitial("tok", clicked);
		// The index is 2 because the two shows logged the first two URLs; the click logs the
		// third.
		assertTrue(trackUrls().get(2).startsWith("https://app.adjust.com/trk1?campaign="));
		assertEquals("interstitialDidClick tok", Engine.messages().get(Engine.messages().size() - 1));
	}

	@Test
	public void moreGamesShowOnlyAfterAnAttributionThatIsNotOrganicOrWithTheTestOn() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MeltenoGameShowDelegate delegate = crossPromotion(controller.get());
		// Expected false before resume, and still false after start-up brings an organic
		// attribution.
		assertFalse(delegate.shouldDisplayMore());
		controller.start().resume();
		Engine.idle();
		assertFalse(delegate.shouldDisplayMore());
		// The test switch overrides the organic attribution. After the switch is turned off,
		// setting a non-organic network on the attribution object is enough.
		DDJni.setTestOn("Non-Organic", true);
		assertTrue(delegate.shouldDisplayMore());
		DDJni.setTestOn("Non-Organic", false);
		Adjust.getAttribution().network = "Facebook Installs";
		assertTrue(delegate.shouldDisplayMore());
	}

	@Test
	public void localNotificationsAreOnOnlyWhileTheGameIsPaused() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		NotificationManager manager = AppContext.getContext().getSystemService(NotificationManager.class);
		// The "default" channel exists from setup onward.
		assertNotNull(manager.getNotificationChannel("default"));
		assertFalse(notificationsOn());
		controller.pause();
		assertTrue(notificationsOn());
		controller.resume();
		assertFalse(notificationsOn());
	}

	@Test
	public void eachCloudAnswerReachesTheEngineUnderItsName() {
		MainActivity activity = Engine.launch();
		// The count is taken first so that only the messages these calls send are compared.
		int before = Engine.messages().size();
		activity.onCloudAuth("1");
		activity.onCloudPullData("2");
		activity.onCloudPushData("3");
		activity.onCloudPullDeviceData("4");
		activity.onCloudPushDeviceData("5");
		activity.onCloudDeleteAccount("6");
		activity.onCloudCancelDeleteAccount("7");
		activity.onCloudGetAccountStatus("8");
		assertEquals(Arrays.asList("onCloudAuth 1", "onCloudPullData 2", "onCloudPushData 3", "onCloudPullDeviceData 4",
						"onCloudPushDeviceData 5", "onCloudDeleteAccount 6", "onCloudCancelDeleteAccount 7", "onCloudGetAccountStatus 8"),
				Engine.messages().subList(before, before + 8));
	}

	@Test
	public void theAdjustIdIsEmptyUntilAdjustAnswers() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity activity = controller.get();
		// Before resume and idle, Adjust has not answered and the id is empty; afterwards it
		// equals Adjust's id, which is 32 characters long.
		assertEquals("", activity.getAdjustId());
		controller.start().resume();
		Engine.idle();
		assertEquals(Adjust.getAdid(), activity.getAdjustId());
		assertEquals(32, activity.getAdjustId().length());
	}

	@Test
	public void gameThreadShareAndFacebookResultsReachTheirTargets() {
		MainActivity activity = Engine.launch();
		boolean[] ran = {false};
		// The runnable is posted to the main looper, so it runs only when the looper is idled.
		activity.runOnGameThread(() -> ran[0] = true);
		assertFalse(ran[0]);
		Engine.idle();
		assertTrue(ran[0]);

		// The share callback is a static field and is called directly here.
		UnityShare.sUnityShareCallback.onUnityShareResult(true);
		assertEquals("onUnityShareResult true", Engine.messages().get(Engine.messages().size() - 1));

		// The activity result is expected to be passed on and logged under its own tag with the
		// same request and result codes.
		activity.onActivityResult(64206, -1, null);
		assertEquals("onActivityResult: request 64206 result -1", lastOf("FacebookSdk", 1).get(0));
	}
}
