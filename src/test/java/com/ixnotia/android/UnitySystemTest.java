/*
 * Tests that the engine's device calls in UnitySystem read and change the device state seen by a
 * Robolectric activity: clipboard, vibration, back-gesture exclusion, connectivity, the rotation
 * setting, the status bar, and facts about the device and app. Most tests launch the app through
 * Engine and then check each UnitySystem call against the activity's own system services, its
 * decor view or a Robolectric shadow. The status-bar test instead builds MainActivity with a
 * controller so that it can pause and resume the activity.
 */
package com.ixnotia.android;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;

import com.zenbevio.melteno.UnitySystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVibrator;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The engine's device calls (UnitySystem) answer from the device's state.
 */
@RunWith(NewProcessRunner.class)
public class UnitySystemTest {
	@Test
	public void copiesTextToTheClipboard() {
		MainActivity activity = Engine.launch();
		assertTrue(UnitySystem.copyTextToClipboard("deal 42"));
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("deal 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void vibrateMendsDurationAndAmplitudeOutOfRange() throws Exception {
		Engine.launch();
		// A duration of 0 and an amplitude of 300 are both out of range for a one-shot effect. The
		// assertion below expects them to be mended to 2 ms and amplitude 125.
		UnitySystem.vibrate(0, 300);
		// The shadow keeps the last effect's segments in a private static field, hence the
		// reflection, setAccessible and get(null).
		Field segments = ShadowVibrator.class.getDeclaredField("vibrationEffectSegments");
		segments.setAccessible(true);
		// Segments are compared rather than the effect objects themselves, so only duration and
		// amplitude have to match.
		assertEquals(((VibrationEffect.Composed) VibrationEffect.createOneShot(2, 125)).getSegments(), segments.get(null));
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void slideBackOffExcludesTheWholeScreenAndOnNothing() {
		MainActivity activity = Engine.launch();
		View decor = activity.getWindow().getDecorView();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		UnitySystem.setEnableSlideBack(false);
		// Turning slide-back off is expected to exclude one rectangle covering the whole display
		// in pixels, taken from the same display metrics.
		assertEquals(Collections.singletonList(new Rect(0, 0, metrics.widthPixels, metrics.heightPixels)), decor.getSystemGestureExclusionRects());
		UnitySystem.setEnableSlideBack(true);
		// Turning it back on leaves one empty rectangle in the list, not an empty list, so the
		// assertion checks for a single Rect().
		assertEquals(Collections.singletonList(new Rect()), decor.getSystemGestureExclusionRects());
	}

	@Test
	public void networkFollowsTheActiveConnection() {
		MainActivity activity = Engine.launch();
		assertTrue(UnitySystem.isNetworkConnected());
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// An active network that is present but DISCONNECTED must count as offline, not just the
		// absence of a network.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(UnitySystem.isNetworkConnected());
		// No active network at all must also give false rather than fail.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(UnitySystem.isNetworkConnected());
	}

	@Test
	public void unreadableRotationFallsBackToTheOrientation() {
		MainActivity activity = Engine.launch();
		// With USER_ROTATION never written, the value follows the orientation: portrait gives 0,
		// and switching to landscape at the next step gives 1.
		assertEquals(0, UnitySystem.getOSSetting(Settings.System.USER_ROTATION));
		RuntimeEnvironment.setQualifiers("+land");
		assertEquals(1, UnitySystem.getOSSetting(Settings.System.USER_ROTATION));
		// A setting name that does not exist gives 0.
		assertEquals(0, UnitySystem.getOSSetting("no_such_setting"));
		// Once USER_ROTATION is actually stored, its value (2 here) wins over the orientation
		// fallback.
		Settings.System.putInt(activity.getContentResolver(), Settings.System.USER_ROTATION, 2);
		assertEquals(2, UnitySystem.getOSSetting(Settings.System.USER_ROTATION));
	}

	@Test
	public void statusBarShowsOnlyWhenAskedInItsModeAndStaysAcrossResume() {
		// The controller is kept so the test can pause and resume the same activity later on.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Engine.idle();
		View decor = controller.get().getWindow().getDecorView();
		// At start the status bar is expected to be hidden.
		assertFalse(decor.getRootWindowInsets().isVisible(WindowInsets.Type.statusBars()));
		UnitySystem.setStatusBarMode(true);
		Engine.idle();
		assertTrue(decor.getRootWindowInsets().isVisible(WindowInsets.Type.statusBars()));
		// The mask compares only the light-status-bar and hide-navigation bits, so any other
		// visibility flags on the decor view do not affect the check.
		assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decor.getSystemUiVisibility()
				& (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
		UnitySystem.setStatusBarMode(false);
		// After the mode is switched off, a pause and resume must leave the bar visible; only the
		// light-status-bar bit is expected to clear.
		controller.pause().resume();
		Engine.idle();
		assertTrue(decor.getRootWindowInsets().isVisible(WindowInsets.Type.statusBars()));
		assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}

	@Test
	public void factsOfTheDeviceAndTheApp() {
		MainActivity activity = Engine.launch();
		assertEquals("[0, 0, 0, 0]", UnitySystem.getSafeArea());
		// The root asset folder's names come back as one string joined by ';', which must include
		// the app_config.json that the app ships.
		assertTrue(Arrays.asList(UnitySystem.fetchAssetsFileList("").split(";")).contains("app_config.json"));
		// For the app's main process the name is expected to equal the package name.
		assertEquals(activity.getPackageName(), UnitySystem.getProcessName(activity));
	}
}
