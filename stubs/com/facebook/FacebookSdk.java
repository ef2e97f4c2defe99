// Stand-in for the Facebook SDK (a sign-in and analytics service, not rebuilt): it starts, and logs the
// activity results it is handed.
package com.facebook;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class FacebookSdk {
    private static final String TAG = "FacebookSdk";

    public static void sdkInitialize(Context context) {
        Log.i(TAG, "sdkInitialize: " + context.getPackageName());
    }

    /** Returns true when the result belongs to a Facebook dialog; none is ever opened here. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult: request " + requestCode + " result " + resultCode);
        return false;
    }
}
