/*
 * Reads the address from manifest meta-data on each call and asks the system to view it; when no
 * address is set, nothing happens.
 */
package com.ixnotia.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.melteno.common.util.Util;

/**
 * Opens the privacy policy whose address the manifest gives under "com.melteno.privacy_policy_url".
 */
public class SpreadPrivacyPolicy {
	public static void showPrivacyPolicy(Activity activity) {
		String url = Util.getMetaData("com.melteno.privacy_policy_url");
		if (TextUtils.isEmpty(url)) {
			return;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Log.w("SpreadPrivacyPolicy", "no browser for " + url);
		}
	}
}
