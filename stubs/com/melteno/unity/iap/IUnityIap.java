// Stand-in for the maker's billing library, Java-side API: the billing core as the game sets it up.
package com.melteno.unity.iap;

import android.app.Activity;

public interface IUnityIap {
    void setup(Activity activity, UnityIapCallback callback);
}
