/*
 * Runs once per process before any activity, setting the shared context first and then starting
 * Adjust and four growth modules with the version read from the package manager.
 */
package com.ixnotia.android;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.melteno.adjusthelper.MeltenoAdjustHelper;
import com.melteno.common.AppContext;
import com.melteno.engage.growth.app.GrowthApp;
import com.melteno.engage.growth.core.GrowthCore;
import com.melteno.engage.growth.iaa.GrowthIAA;
import com.melteno.engage.growth.legacy.GrowthLegacy;

/**
 * Starts what the game needs before its activity: the app context, Adjust and the growth modules.
 */
public class GameApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// Goes first because classes such as UnityFirebase, UnityFB and SHNotification read the
		// context through AppContext.getContext.
		AppContext.init(this);
		PackageInfo packageInfo;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// The long code is cut to int, so only its low 32 bits remain; a code of 42 stays 42.
		int versionCode = (int) packageInfo.getLongVersionCode();
		MeltenoAdjustHelper.INSTANCE.init(this, versionCode);
		GrowthCore.INSTANCE.init(packageInfo.versionName, versionCode);
		GrowthApp.INSTANCE.init();
		GrowthLegacy.INSTANCE.init();
		GrowthIAA.INSTANCE.init();
	}
}
