package com.ixnotia.android;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Starts the app under Robolectric and prints what the engine receives.
 */
@RunWith(NewProcessRunner.class)
public class StartAppTest {
	@Test
	public void startsAndTheEngineHearsRemoteConfigAndLoadedAds() {
		Engine.launch();
		List<String> messages = Engine.messages();
		for (String message : messages) {
			System.out.println("engine <- " + message);
		}
		assertTrue(messages.contains("onRemoteConfigSuccess true"));
		assertTrue(messages.contains("onInterstitialLoaded [\"interstitial_unit\",\"Local\"]"));
		assertTrue(messages.contains("onRewardedVideoLoaded [\"rewarded_video_unit\",\"Local\"]"));
	}
}
