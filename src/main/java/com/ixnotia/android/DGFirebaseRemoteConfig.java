/*
 * Forwards both IRemoteConfig calls to the default FirebaseRemoteConfig instance and keeps no
 * state; once passed to RemoteConfig.setImpl it serves RemoteConfig.fetch and getString, and
 * through them ABTest.getGroup.
 */
package com.ixnotia.android;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenbevio.melteno.IRemoteConfig;
import com.zenbevio.melteno.RemoteConfig;

/**
 * Remote config over Firebase Remote Config.
 */
public class DGFirebaseRemoteConfig implements IRemoteConfig {
	@Override
	public void fetch(Context context, RemoteConfig.OnCompleteListener listener) {
		FirebaseRemoteConfig.getInstance().fetchAndActivate(listener::onComplete);
	}

	@Override
	public String getString(String key) {
		return FirebaseRemoteConfig.getInstance().getString(key);
	}
}
