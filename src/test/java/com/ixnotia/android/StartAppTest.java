package com.ixnotia.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Starts the app under Robolectric and prints its log: each line tagged "Unity" is what the engine receives.
 */
@RunWith(NewProcessRunner.class)
public class StartAppTest {
	@Test
	public void startsAndTheEngineHearsRemoteConfigAndLoadedAds() {
		Engine.launch();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println(item.tag + ": " + item.msg);
		}
		List<String> messages = Engine.messages();
		assertTrue(messages.contains("onRemoteConfigSuccess true"));
		assertTrue(messages.contains("onInterstitialLoaded [\"interstitial_unit\",\"Local\"]"));
		assertTrue(messages.contains("onRewardedVideoLoaded [\"rewarded_video_unit\",\"Local\"]"));
	}
}
