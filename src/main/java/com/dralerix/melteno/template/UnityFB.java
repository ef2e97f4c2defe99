/*
 * One shared instance forwards to the Facebook SDK: onCreate starts it with AppContext's context,
 * so AppContext.init must have run, and onActivityResult passes each result through unchanged.
 */
package com.dralerix.melteno.template;

import android.content.Intent;

import com.facebook.FacebookSdk;
import com.melteno.common.AppContext;

/**
 * The Facebook SDK's start and the activity results of its dialogs.
 */
public class UnityFB {
    private static final UnityFB INSTANCE = new UnityFB();

    public static UnityFB getInstance() {
        return INSTANCE;
    }

    public void onCreate() {
        FacebookSdk.sdkInitialize(AppContext.getContext());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookSdk.onActivityResult(requestCode, resultCode, data);
    }
}
