// Stand-in for the maker's consent service (CMP, not rebuilt). When told it is on, initCMP shows a plain consent
// dialog (consent, no consent, privacy policy) as the service would after asking its server; the show and the
// player's choice go to the listeners.
package com.melteno.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PrivacyManager {
    private static final PrivacyManager INSTANCE = new PrivacyManager();
    private DgCMP.CMPListener cmpListener;
    private DGAdConsentDialog.Listener consentDialogListener;

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    public void setCMPListener(DgCMP.CMPListener listener) {
        cmpListener = listener;
    }

    public void setCMPConsentDialogListener(DGAdConsentDialog.Listener listener) {
        consentDialogListener = listener;
    }

    public void initCMP(Activity activity, boolean cmpOn, int continuesTimes) {
        Log.i("PrivacyManager", "initCMP: on=" + cmpOn + " continuesTimes=" + continuesTimes);
        if (cmpOn) {
            new Handler(Looper.getMainLooper()).post(() -> show(activity));
        }
    }

    private void show(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("melteno_privacy", Context.MODE_PRIVATE);
        int shows = prefs.getInt("cmp_shows", 0);
        prefs.edit().putInt("cmp_shows", shows + 1).apply();
        new AlertDialog.Builder(activity)
                .setTitle("Your privacy")
                .setMessage("May we and our partners use your data to show ads that suit you?")
                .setPositiveButton("Consent", (dialog, which) -> choose(true))
                .setNegativeButton("No consent", (dialog, which) -> choose(false))
                .setNeutralButton("Privacy policy", (dialog, which) -> {
                    if (consentDialogListener != null) {
                        consentDialogListener.onClickUrl(DGAdConsentDialog.UrlType.PrivacyPolicy);
                    }
                })
                .setCancelable(false)
                .show();
        if (cmpListener != null) {
            cmpListener.onCMPShow(shows == 0);
        }
    }

    private void choose(boolean consented) {
        if (cmpListener != null) {
            cmpListener.onCMPDismiss(consented);
        }
        if (consentDialogListener != null) {
            consentDialogListener.onDismissWithConsent(consented);
        }
    }
}
