/*
 * Initialises the MoPub SDK and fans its completion out to every listener queued while
 * initialisation was pending. initSdk queues the caller's listener and starts initialisation; when
 * it finishes, the queued listeners are notified from a copy, the queue is cleared and GDPR
 * consent is set. Once the SDK reports itself initialised, later callers are notified immediately,
 * and removeInitLisener drops a queued listener before it fires.
 */
package com.ixnotia.admediation;

import android.content.Context;

import com.ixnotia.admediation.common.DGAdUtils;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;

import java.util.ArrayList;
import java.util.List;

public class DGMopub {
    private static List<SdkInitializationListener> sInitListeners = null;

    public static void removeInitLisener(SdkInitializationListener listener) {
        if (sInitListeners != null && sInitListeners.contains(listener)) {
            sInitListeners.remove(listener);
        }
    }

    public static void initSdk(final Context context, String appId, final SdkInitializationListener initListener) {
        if (!MoPub.isSdkInitialized()) {
            // A missing app id falls back to the manifest meta-data entry; if that is also
            // missing, nothing is started and the listener is neither queued nor called.
            if (appId == null || appId.isEmpty()) {
                appId = DGAdUtils.getMetaData(context, "com.ixnotia.admediation.MOPUB_AD_UNIT_ID");
            }
            if (appId != null && !appId.isEmpty()) {
                if (initListener != null) {
                    if (sInitListeners == null) {
                        sInitListeners = new ArrayList<>();
                    }
                    sInitListeners.add(initListener);
                }

                SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder(appId);
                MoPub.initializeSdk(context, configBuilder.build(), new SdkInitializationListener() {
                    public void onInitializationFinished() {

                        if (sInitListeners != null && !sInitListeners.isEmpty()) {
                            // Listeners are notified from a copy, so one that calls
                            // removeInitLisener while being notified does not alter the list under
                            // iteration.
                            List<SdkInitializationListener> listeners = new ArrayList<>(sInitListeners);
                            for (int i = 0; i < listeners.size(); i++) {
                                if (listeners.get(i) != null)
                                    listeners.get(i).onInitializationFinished();
                            }
                            listeners.clear();
                            sInitListeners.clear();
                            sInitListeners = null;
                        }

                        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
                        // Consent is set only when the SDK reports gdprApplies as null: granted
                        // when the user does not fall under GDPR, revoked otherwise.
                        if (personalInfoManager != null && personalInfoManager.gdprApplies() == null) {
                            if (!DGAdUtils.fallUnderGDPR())
                                personalInfoManager.grantConsent();
                            else
                                personalInfoManager.revokeConsent();
                        }
                    }
                });
            }
        } else {
            if (initListener != null)
                initListener.onInitializationFinished();
        }
    }
}
