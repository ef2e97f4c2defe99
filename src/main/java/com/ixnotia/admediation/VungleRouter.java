/*
 * Routes Vungle SDK initialization, ad loads and playback callbacks for many placements through
 * one shared set of static state. Initialization moves the state from NOTINITIALIZED to
 * INITIALIZING, then to INITIALIZED on success or back on error; load requests made while
 * initializing wait in a queue that is flushed on success. SDK load and play callbacks are matched
 * to a listener by placement id and delivered on the main thread through a handler. initVungle
 * must be called before loadAdForPlacement, or the load is only logged. Each placement holds one
 * listener, and a later registration replaces the earlier one.
 */
package com.ixnotia.admediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdUtils;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VungleRouter {
    /**
     * INITIALIZING spans the time from the init call until the SDK reports success or error.
     */
    private enum SDKInitState {
        NOTINITIALIZED,
        INITIALIZING,
        INITIALIZED
    }

    private static VungleRouter sInstance = new VungleRouter();
    public static VungleRouter getInstance() {
        if (sInstance == null)
            sInstance = new VungleRouter();
        return sInstance;
    }
    /**
     * The constructor is public, but all state is static, so every instance shares the handler,
     * init state and both maps; only the first instance creates the handler.
     */
    public VungleRouter() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Bound to the main looper, so every listener callback runs on the main thread.
     */
    private static Handler sHandler;

    private static SDKInitState sInitState = SDKInitState.NOTINITIALIZED;

    /**
     * Placement id to listener for loads requested while INITIALIZING; a repeated placement id
     * keeps only the latest listener.
     */
    private static Map<String, VungleRouterListener> sWaitingList = new HashMap<>();

    /**
     * Listeners that callbacks are looked up in; entries stay until removeRouterListener removes
     * them.
     */
    private static Map<String, VungleRouterListener> sVungleRouterListeners = new HashMap<>();

    public void initVungle(Context context, String appID) {
        // Set before the init call so loads requested before the SDK answers are queued rather
        // than dropped.
        sInitState = SDKInitState.INITIALIZING;
        Vungle.init(appID, context.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                DGAdLog.d("SDK is initialized successfully.");
                sInitState = SDKInitState.INITIALIZED;

                // Runs after the state becomes INITIALIZED, so loads requested from here on go
                // straight to the SDK instead of the queue.
                clearWaitingList();

                // Consent comes from fallUnderGDPR: true gives OPTED_OUT, false gives OPTED_IN.
                Vungle.updateConsentStatus(
                        DGAdUtils.fallUnderGDPR() ? Vungle.Consent.OPTED_OUT : Vungle.Consent.OPTED_IN,
                        ""
                );
            }

            @Override
            public void onError(Throwable error) {
                DGAdLog.e("Initialization failed:%s", error);
                // Returning to NOTINITIALIZED allows a later initVungle call; queued requests stay
                // in the waiting list until some init succeeds.
                sInitState = SDKInitState.NOTINITIALIZED;
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                // Not in use
            }
        });
    }

    public boolean isVungleInitialized() {
        // Only NOTINITIALIZED yields false; an init still in progress counts as initialized.
        if (sInitState == SDKInitState.NOTINITIALIZED) {
            return false;
        }
        else if (sInitState == SDKInitState.INITIALIZING) {
            return true;
        }
        else if (sInitState == SDKInitState.INITIALIZED) {
            return true;
        }
        else {
            return Vungle.isInitialized();
        }
    }

    public void loadAdForPlacement(String placementId, VungleRouterListener listener) {
        // For example, a call during INITIALIZING only stores the listener; the load starts once
        // onSuccess flushes the waiting list.
        switch (sInitState) {
            case NOTINITIALIZED:
                // The request is neither queued nor loaded, and the listener receives no callback.
                DGAdLog.d("loadAdForPlacement is called before initialization starts. This is not an expect case.");
                break;

            case INITIALIZING:
                sWaitingList.put(placementId, listener);
                break;

            case INITIALIZED:
                // The listener is registered before loadAd so the posted load callback can find
                // it.
                addRouterListener(placementId, listener);
                Vungle.loadAd(placementId, loadAdCallback);
                break;
        }
    }

    private void clearWaitingList() {
        // Each queued placement is loaded and its listener moved into the active map, then the
        // whole queue is emptied.
        Iterator<Map.Entry<String, VungleRouterListener>> iterator = sWaitingList.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, VungleRouterListener> entry = iterator.next();
            Vungle.loadAd(entry.getKey(), loadAdCallback);

            sVungleRouterListeners.put(entry.getKey(), entry.getValue());
        }

        sWaitingList.clear();
    }

    private void addRouterListener(String placementId, VungleRouterListener listener) {
        sVungleRouterListeners.put(placementId, listener);
    }

    public void removeRouterListener(String placementId) {
        sVungleRouterListeners.remove(placementId);
    }

    public boolean isAdPlayableForPlacement(String placementId) {
        // A null id is treated as not playable without asking the SDK.
        if (placementId == null)
            return false;
        return Vungle.canPlayAd(placementId);
    }

    public void playAdForPlacement(String placementId, AdConfig adConfig) {
        if (Vungle.canPlayAd(placementId)) {
            Vungle.playAd(placementId, adConfig, playAdCallback);
        } else {
            // When nothing is playable this only logs; no listener callback is sent.
            DGAdLog.e("There should not be this case. playAdForPlacement is called before an ad is loaded for Placement ID:%s", placementId);
        }
    }

    /**
     * Each play callback logs, then posts the lookup and dispatch to the main thread; the lookup
     * runs when the post executes, so a listener removed in between is not called and a
     * missing-listener error is logged.
     */
    private final PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void onAdEnd(final String id, final boolean completed, final boolean isCTAClicked) {
            DGAdLog.d("onAdEnd: id=%s,completed=%s,isCTAClicked=%s", id, completed, isCTAClicked);

            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    VungleRouterListener vungleRouterListener = sVungleRouterListeners.get(id);
                    if (vungleRouterListener != null) {
                        vungleRouterListener.onAdPlayEnd(id, completed, isCTAClicked);
                    } else {
                        DGAdLog.e("onAdEnd - VungleRouterListener is not found for Placement ID: %s", id);
                    }
                }
            });
        }

        @Override
        public void onAdStart(final String id) {
            DGAdLog.d("onAdStart: id=%s", id);

            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    VungleRouterListener vungleRouterListener = sVungleRouterListeners.get(id);
                    if (vungleRouterListener != null) {
                        vungleRouterListener.onAdPlayStart(id);
                    } else {
                        DGAdLog.e("onAdStart - VungleRouterListener is not found for Placement ID: %s", id);
                    }
                }
            });
        }

        @Override
        public void onError(final String id, final Throwable error) {
            DGAdLog.e("onError: id=%s,error=%s", id, error);

            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    VungleRouterListener vungleRouterListener = sVungleRouterListeners.get(id);
                    if (vungleRouterListener != null) {
                        vungleRouterListener.onAdPlayError(id, error);
                    } else {
                        DGAdLog.e("onError - VungleRouterListener is not found for Placement ID: %s", id);
                    }
                }
            });
        }
    };

    /**
     * Load callbacks follow the same post-then-lookup pattern as the play callbacks, using the
     * same placement-keyed map.
     */
    private final LoadAdCallback loadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(final String id) {
            DGAdLog.d("onAdLoad: id=%s", id);

            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    VungleRouterListener vungleRouterListener = sVungleRouterListeners.get(id);
                    if (vungleRouterListener != null) {
                        vungleRouterListener.onAdLoad(id);
                    } else {
                        DGAdLog.e("onAdLoad - VungleRouterListener is not found for Placement ID: %s", id);
                    }
                }
            });
        }

        @Override
        public void onError(final String id, final Throwable error) {
            // Load errors are logged at debug level, while play errors above use the error level.
            DGAdLog.d("onError: id=%s,error=%s", id, error);

            sHandler.post(new Runnable() {
                @Override
                public void run() {

                    VungleRouterListener vungleRouterListener = sVungleRouterListeners.get(id);
                    if (vungleRouterListener != null) {
                        vungleRouterListener.onAdLoadError(id, error);
                    } else {
                        DGAdLog.e("onError - VungleRouterListener is not found for Placement ID: %s", id);
                    }
                }
            });
        }
    };
}
