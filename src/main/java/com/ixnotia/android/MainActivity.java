package com.ixnotia.android;

import android.os.Bundle;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

/**
 * The launcher activity: the game's activity around the engine's view.
 */
public class MainActivity extends GameActivity {
	private UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// GameActivity.onCreate attaches its layout to the content view, so the engine's view exists first.
		mUnityPlayer = new UnityPlayer(this);
		super.onCreate(savedInstanceState);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
	}

	@Override
	protected ViewGroup getContentView() {
		return mUnityPlayer;
	}

	@Override
	protected void runOnRenderThread(Runnable runnable) {
		mUnityPlayer.queueEvent(runnable);
	}
}
