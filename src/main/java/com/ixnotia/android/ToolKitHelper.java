package com.ixnotia.android;

import android.app.Application;
import android.util.Log;

/**
 * Keeps what the toolkit is started with: the app, the player's country and its two switches.
 */
public class ToolKitHelper {
	private static Application sApplication;
	private static String sCountryCode;
	private static boolean sFirstSwitch;
	private static boolean sSecondSwitch;

	public static void init(Application application, String countryCode, boolean firstSwitch, boolean secondSwitch) {
		sApplication = application;
		sCountryCode = countryCode;
		sFirstSwitch = firstSwitch;
		sSecondSwitch = secondSwitch;
		Log.i("ToolKitHelper", "init: country " + countryCode + " switches " + firstSwitch + " " + secondSwitch);
	}
}
