// Stand-in for the maker's device helper: device ids and country. There are no Google Play services here, so
// the advertising id is answered as unknown (null), once on the main looper.
package com.degoo.diguogameshow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melteno.common.AppContext;
import com.melteno.common.util.DeviceUtil;

public class FGHelper {
    private static FGHelperDelegate delegate;

    public static void setDelegate(FGHelperDelegate helperDelegate) {
        delegate = helperDelegate;
    }

    /** The app's Adjust id, asked of the delegate; "" without one. */
    static String getAdjustId() {
        return delegate == null ? "" : delegate.getAdjustId();
    }

    public static void getGoogleAdId(Context context, FGOnDeviceIdsRead callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onGoogleAdIdRead(null));
    }

    public static String getCountryCode() {
        return getCountryCode(AppContext.getContext());
    }

    public static String getCountryCode(Context context) {
        return DeviceUtil.getCountryCode(context);
    }
}
