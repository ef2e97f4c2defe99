/*
 * Holds process-wide flags for ad SDK initialization and starts the Facebook Audience Network SDK
 * at most once.
 */
package com.ixnotia.admediation;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

import java.util.concurrent.atomic.AtomicBoolean;

public class SDKInitialState {
    public static AtomicBoolean isFacebookInitialized = new AtomicBoolean(false);
    public static AtomicBoolean isAdmobInitialized = new AtomicBoolean(false);

    public static void checkFacebookInit(Context context) {
        // getAndSet makes only the first caller, across threads, run initialize; later calls do
        // nothing.
        if (!isFacebookInitialized.getAndSet(true)) {
            AudienceNetworkAds.initialize(context);
        }
    }
}
