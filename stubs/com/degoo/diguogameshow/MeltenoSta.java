// Stand-in for the maker's stats and IP-lookup server (not rebuilt): there is no server here, so queryIP answers
// once on the main looper with the device's country and no IP.
package com.degoo.diguogameshow;

import android.os.Handler;
import android.os.Looper;

import com.melteno.common.AppContext;

public class MeltenoSta {
    private static MeltenoStaListener listener;

    public static void setListener(MeltenoStaListener staListener) {
        listener = staListener;
    }

    public static void queryIP() {
        String country = FGHelper.getCountryCode(AppContext.getContext());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onIP(null, country, true);
            }
        });
    }
}
