/*
 * Routes IronSource demand-only interstitial and rewarded video callbacks to per-instance
 * listeners through one shared singleton, which is registered with the SDK as the listener for
 * both ad units. initInterstitial and initRewardedVideo each start the SDK once, on a new thread,
 * and hook activity resume and pause into the SDK; loadInterstitial depends on the instance list
 * stored by initInterstitial. Custom events register a listener per instance id, and each SDK
 * callback looks up its id; when none is registered, the result goes out as a DGAdEvent or to the
 * global rewarded video listener instead. Consent is set once from the GDPR check.
 */
package com.ixnotia.admediation;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ixnotia.admediation.common.DGAdLifecycleManager;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.ixnotia.admediation.type.DGAdPlatform;
import com.ixnotia.admediation.type.DGAdType;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DGIronSource implements ISDemandOnlyInterstitialListener, ISDemandOnlyRewardedVideoListener {
    /**
     * Keys read from the server extras: the app key, the single instance id and, for
     * interstitials, the list of instance ids to rotate through.
     */
    public final static String KEY_APP_ID = "platform_app_id";
    public final static String KEY_INSTANCE_ID = "platform_instantid";
    public final static String KEY_INSTANCE_IDS = "instanceIds";

    /**
     * Lazily created by getInstance; the static init methods and the SDK both talk to this one
     * object.
     */
    private static DGIronSource sInstance = null;
    private static DGAdLifecycleManager.DGAdLifecycleListener sLifecycleListener = null;

    /**
     * The lifecycle, interstitial and rewarded video flags are flipped with getAndSet, so only the
     * first caller sees false and does the work; the consent flag is read and set in separate
     * steps.
     */
    private static AtomicBoolean sLifecycleInited = new AtomicBoolean(false);
    private static AtomicBoolean sConsentInited = new AtomicBoolean(false);
    private static AtomicBoolean sInterstitialInited = new AtomicBoolean(false);
    private static AtomicBoolean sRewardedVideoInited = new AtomicBoolean(false);

    /**
     * Position in mInstanceIds of the next instance to load; wraps to zero after the last entry.
     */
    private int mIndex = 0;
    private ArrayList<String> mInstanceIds = null;

    /**
     * Last availability the SDK reported for each rewarded video instance; loadRewaredVideo only
     * replays instances present here.
     */
    private HashMap<String, Boolean> mRewardedVideoAvailabilities = new HashMap<>();
    /**
     * Listeners registered per instance id; SDK callbacks for an id go to the listener stored
     * under it, if any.
     */
    private WeakHashMap<String, ISDemandOnlyInterstitialListener> mInterstitialListeners = new WeakHashMap<>();
    private WeakHashMap<String, ISDemandOnlyRewardedVideoListener> mRewardedVideoListeners = new WeakHashMap<>();

    /**
     * Synchronized so concurrent first calls, including those from the init threads, create a
     * single instance.
     */
    public static synchronized DGIronSource getInstance() {
        if (sInstance == null) {
            sInstance = new DGIronSource();
        }
        return sInstance;
    }

    /**
     * Both the app key and the single instance id must be present and non-empty; a null map,
     * missing key or empty string fails.
     */
    private static boolean validate(Map<String, Object> extras) {
        if (extras == null)
            return false;

        if (!extras.containsKey(KEY_APP_ID) || !extras.containsKey(KEY_INSTANCE_ID))
            return false;

        String appKey = (String) extras.get(KEY_APP_ID);
        if (appKey == null || appKey.isEmpty())
            return false;

        String instanceId = (String) extras.get(KEY_INSTANCE_ID);
        if (instanceId == null || instanceId.isEmpty())
            return false;

        return true;
    }

    /**
     * Interstitials also need a non-empty instance id list, because loadInterstitial rotates
     * through that list rather than loading only the requested id.
     */
    public static boolean validateInterstitial(Map<String, Object> extras) {
        if (!validate(extras))
            return false;
        ArrayList<String> instanceIds = (ArrayList<String>) extras.get(KEY_INSTANCE_IDS);
        if (instanceIds == null || instanceIds.isEmpty())
            return false;
        return true;
    }

    public static boolean validateRewardedVideo(Map<String, Object> extras) {
        return validate(extras);
    }

    public static boolean isInterstitialInited() {
        return sInterstitialInited.get();
    }

    public static boolean isRewardedVideoInited() {
        return sRewardedVideoInited.get();
    }

    /**
     * These getters return null for a null map or a missing key; values are cast without a type
     * check.
     */
    public static String getAppKey(Map<String, Object> extras) {
        if (extras != null)
            return (String) extras.get(KEY_APP_ID);
        return null;
    }

    public static String getInstanceId(Map<String, Object> extras) {
        if (extras != null)
            return (String) extras.get(KEY_INSTANCE_ID);
        return null;
    }

    public static ArrayList<String> getInstanceIds(Map<String, Object> extras) {
        if (extras != null)
            return (ArrayList<String>) extras.get(KEY_INSTANCE_IDS);
        return null;
    }

    /**
     * Consent is granted when the user does not fall under GDPR and withheld otherwise; later
     * calls return early once the flag is set.
     */
    public static void initGDPRConsent() {
        if (sConsentInited.get())
            return;

        IronSource.setConsent(!DGAdUtils.fallUnderGDPR());
        sConsentInited.set(true);
    }

    /**
     * Registers one lifecycle listener that forwards only resume and pause to the SDK; the other
     * callbacks do nothing and onBackPressed returns false.
     */
    private static void initLifecycleListener() {
        if (sLifecycleInited.getAndSet(true))
            return;

        if (sLifecycleListener == null) {
            sLifecycleListener = new DGAdLifecycleManager.DGAdLifecycleListener() {
                @Override
                public void onCreate(@NonNull Activity activity) {
                }

                @Override
                public void onStart(@NonNull Activity activity) {
                }

                @Override
                public void onResume(@NonNull Activity activity) {
                    IronSource.onResume(activity);
                }

                @Override
                public void onPause(@NonNull Activity activity) {
                    IronSource.onPause(activity);
                }

                @Override
                public void onStop(@NonNull Activity activity) {
                }

                @Override
                public void onDestroy(@NonNull Activity activity) {
                }

                @Override
                public void onRestart(@NonNull Activity activity) {
                }

                @Override
                public boolean onBackPressed(@NonNull Activity activity) {
                    return false;
                }
            };

            DGAdLifecycleManager.getInstance().addListener(sLifecycleListener);
        }
    }

    public static void initInterstitial(final Activity activity, final String appKey,
                                        final ArrayList<String> instanceIds) {
        if (sInterstitialInited.getAndSet(true))
            return;

        initLifecycleListener();
        // The list is stored on the singleton before the SDK thread starts, so loadInterstitial
        // can rotate through it even before init finishes.
        getInstance().mInstanceIds = instanceIds;
        // SDK init runs on a new thread. The inited flag is set above, before the thread starts,
        // so a second call returns even while that thread has not run yet.
        new Thread(new Runnable() {
            public void run() {
                // The singleton is set as listener before init is called, so it is already in
                // place for callbacks from the SDK.
                IronSource.setISDemandOnlyInterstitialListener(getInstance());
                IronSource.initISDemandOnly(activity, appKey, IronSource.AD_UNIT.INTERSTITIAL);
            }
        }).start();
    }

    /**
     * Same one-time pattern as initInterstitial, for the rewarded video ad unit; no instance list
     * is kept for this unit.
     */
    public static void initRewardedVideo(final Activity activity, final String appKey) {
        if (sRewardedVideoInited.getAndSet(true))
            return;

        initLifecycleListener();

        new Thread(new Runnable() {
            public void run() {
                IronSource.setISDemandOnlyRewardedVideoListener(getInstance());
                IronSource.initISDemandOnly(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
            }
        }).start();
    }

    /**
     * A null id is logged and ignored and a null listener is ignored silently; a second
     * registration for the same id replaces the first.
     */
    public void setInterstitialListener(@NonNull String instanceId,
                                        @NonNull ISDemandOnlyInterstitialListener listener) {
        if (instanceId == null) {
            DGAdLog.e("setInterstitialListener instanceId is null!");
            return;
        }

        if (listener != null) {
            DGAdLog.d("setInterstitialListener for instanceId=%s", instanceId);
            mInterstitialListeners.put(instanceId, listener);
        }
    }

    /**
     * Removes only when the stored listener is the very object passed in, so a caller whose
     * registration was already replaced cannot drop the newer one.
     */
    public void removeInterstitialListener(@NonNull String instanceId,
                                                                @NonNull ISDemandOnlyInterstitialListener listener) {
        if (instanceId == null) {
            DGAdLog.e("removeInterstitialListener instanceId is null!");
            return;
        }

        ISDemandOnlyInterstitialListener l = mInterstitialListeners.get(instanceId);
        if (l != null && l == listener) {
            mInterstitialListeners.remove(instanceId);
        }
    }

    /**
     * Same rules as setInterstitialListener, without the debug log.
     */
    public void setRewaredVideoListener(@NonNull String instanceId,
                                        @NonNull ISDemandOnlyRewardedVideoListener listener) {
        if (instanceId == null) {
            DGAdLog.e("setRewaredVideoListener instanceId is null!");
            return;
        }

        if (listener != null) {
            mRewardedVideoListeners.put(instanceId, listener);
        }
    }

    /**
     * Same identity check as removeInterstitialListener.
     */
    public void removeRewaredVideoListener(@NonNull String instanceId,
                                        @NonNull ISDemandOnlyRewardedVideoListener listener) {
        if (instanceId == null) {
            DGAdLog.e("removeRewaredVideoListener instanceId is null!");
            return;
        }

        ISDemandOnlyRewardedVideoListener l = mRewardedVideoListeners.get(instanceId);
        if (l != null && l == listener) {
            mRewardedVideoListeners.remove(instanceId);
        }
    }

    /**
     * If the SDK already holds a ready ad for the requested id, readiness is reported at once on
     * the calling thread through onInterstitialAdReady; otherwise the id that gets loaded is the
     * next one in the rotation, not necessarily the requested one.
     */
    public void loadInterstitial(String instanceId) {
        DGAdLog.d("DGIronSource loadInterstitial:%s", instanceId);
        if (IronSource.isISDemandOnlyInterstitialReady(instanceId)) {
            onInterstitialAdReady(instanceId);
        } else {
            if (mInstanceIds == null || mInstanceIds.isEmpty()) {
                DGAdLog.e("mInstanceIds is empty!");
                return;
            }

            // instances are loaded in round-robin order
            final String orderedInstanceId = mInstanceIds.get(mIndex++);
            // Example with ids [a, b, c]: calls load a, b and c, then mIndex reaches 3 and wraps
            // to 0, so the fourth call loads a again.
            if (mIndex >= mInstanceIds.size())
                mIndex = 0;

            // The SDK load runs on its own thread; its result comes back through
            // onInterstitialAdReady or onInterstitialAdLoadFailed.
            new Thread(new Runnable() {
                public void run() {
                    DGAdLog.d("DGIronSource orderedInstanceId:%s", orderedInstanceId);
                    IronSource.loadISDemandOnlyInterstitial(orderedInstanceId);
                }
            }).start();
        }
    }

    /**
     * Does nothing for an id with no recorded availability; otherwise asks the SDK for the current
     * state and passes it through onRewardedVideoAvailabilityChanged, which records it and
     * notifies the listener.
     */
    public void loadRewaredVideo(String instanceId) {
        DGAdLog.d("DGIronSource loadRewaredVideo:%s", instanceId);
        if (mRewardedVideoAvailabilities.containsKey(instanceId)) {
            onRewardedVideoAvailabilityChanged(instanceId,
                    IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId));
        }
    }

    //ISDemandOnlyInterstitialListener
    @Override
    public void onInterstitialAdReady(String instanceId) {
        // With a listener registered for this id, the event is simply forwarded.
        ISDemandOnlyInterstitialListener listener = mInterstitialListeners.get(instanceId);
        if (listener != null) {
            listener.onInterstitialAdReady(instanceId);
        } else {
            // No one waits on this id, which can happen because the loaded id comes from the
            // rotation; the ready ad is announced as a DGAdEvent carrying the instance id.
            Map<String, Object> extras = new HashMap<>();
            extras.put(KEY_INSTANCE_ID, instanceId);
            DGAdEvent.build(DGAdType.Interstitial, DGAdPlatform.IronSource2, extras).dispatch();

            // fail all other waiting instances with no fill
            ArrayList<String> instanceIds = null;
            // Keys are copied into a list before any callback runs, so a listener that unregisters
            // itself does not change the map while its key set is being iterated.
            Set<String> keys = mInterstitialListeners.keySet();
            for (String key : keys) {
                if (!key.equals(instanceId)) {
                    if (instanceIds == null)
                        instanceIds = new ArrayList<>();
                    instanceIds.add(key);
                }
            }

            if (instanceIds != null) {
                // Every other waiting listener is failed with code 509 and message No Fill.
                // Example: listeners for x and y wait, the rotation loads z and z becomes ready; z
                // goes out as an event and x and y each get the failure.
                IronSourceError error = new IronSourceError(509, "No Fill");
                for (String key : instanceIds) {
                    ISDemandOnlyInterstitialListener l = mInterstitialListeners.get(key);
                    if (l != null)
                        l.onInterstitialAdLoadFailed(key, error);
                }
            }
        }
    }

    @Override
    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
        // A failure for an id with no listener is dropped without a log, unlike the open, close,
        // show and click callbacks below.
        ISDemandOnlyInterstitialListener listener = mInterstitialListeners.get(instanceId);
        if (listener != null)
            listener.onInterstitialAdLoadFailed(instanceId, ironSourceError);
    }

    @Override
    public void onInterstitialAdOpened(String instanceId) {
        // Open, close, show and click callbacks forward to the registered listener or, when none
        // exists, only log an error.
        ISDemandOnlyInterstitialListener listener = mInterstitialListeners.get(instanceId);
        if (listener != null) {
            listener.onInterstitialAdOpened(instanceId);
        } else {
            DGAdLog.e("onInterstitialAdOpened listener for instanceId=%s is null", instanceId);
        }
    }

    @Override
    public void onInterstitialAdClosed(String instanceId) {
        ISDemandOnlyInterstitialListener listener = mInterstitialListeners.get(instanceId);
        if (listener != null) {
            listener.onInterstitialAdClosed(instanceId);
        } else {
            DGAdLog.e("onInterstitialAdClosed listener for instanceId=%s is null", instanceId);
        }
    }

    @Override
    public void onInterstitialAdShowSucceeded(String instanceId) {
        ISDemandOnlyInterstitialListener listener = mInterstitialListeners.get(instanceId);
        if (listener != null) {
            listener.onInterstitialAdShowSucceeded(instanceId);
        } else {
            DGAdLog.e("onInterstitialAdShowSucceeded listener for instanceId=%s is null", instanceId);
        }
    }

    @Override
    public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
        ISDemandOnlyInterstitialListener listener = mInterstitialListeners.get(instanceId);
        if (listener != null) {
            listener.onInterstitialAdShowFailed(instanceId, ironSourceError);
        } else {
            DGAdLog.e("onInterstitialAdShowFailed listener for instanceId=%s is null", instanceId);
        }
    }

    @Override
    public void onInterstitialAdClicked(String instanceId) {
        ISDemandOnlyInterstitialListener listener = mInterstitialListeners.get(instanceId);
        if (listener != null) {
            listener.onInterstitialAdClicked(instanceId);
        } else {
            DGAdLog.e("onInterstitialAdClicked listener for instanceId=%s is null", instanceId);
        }
    }

    //ISDemandOnlyRewardedVideoListener
    @Override
    public void onRewardedVideoAvailabilityChanged(String instanceId, boolean available) {
        // Availability is recorded before dispatch, which is what later lets loadRewaredVideo
        // replay it for this id.
        mRewardedVideoAvailabilities.put(instanceId, available);

        ISDemandOnlyRewardedVideoListener listener = mRewardedVideoListeners.get(instanceId);
        if (listener != null) {
            listener.onRewardedVideoAvailabilityChanged(instanceId, available);
        } else {
            // With no listener, only a change to available is announced, as a DGAdEvent; a change
            // to unavailable is dropped.
            if (available) {
                Map<String, Object> extras = new HashMap<>();
                extras.put(KEY_INSTANCE_ID, instanceId);
                DGAdEvent.build(DGAdType.RewardedVideo, DGAdPlatform.IronSource2, extras).dispatch();
            }
        }
    }

    @Override
    public void onRewardedVideoAdOpened(String instanceId) {
        // Rewarded callbacks with no per-instance listener fall back to the global rewarded video
        // listener when one is set: opened maps to started, closed to closed, rewarded to
        // completed, show failure to a playback error and click to clicked.
        ISDemandOnlyRewardedVideoListener listener = mRewardedVideoListeners.get(instanceId);
        if (listener != null) {
            listener.onRewardedVideoAdOpened(instanceId);
        } else {
            DGAdLog.e("onRewardedVideoAdOpened listener for instanceId=%s is null", instanceId);

            if (DGAdRewardedVideoCustomEvent.getGlobalAdListener() != null)
                DGAdRewardedVideoCustomEvent.getGlobalAdListener().onRewardedVideoStarted();
        }
    }

    @Override
    public void onRewardedVideoAdClosed(String instanceId) {
        ISDemandOnlyRewardedVideoListener listener = mRewardedVideoListeners.get(instanceId);
        if (listener != null) {
            listener.onRewardedVideoAdClosed(instanceId);
        } else {
            DGAdLog.e("onRewardedVideoAdClosed listener for instanceId=%s is null", instanceId);

            if (DGAdRewardedVideoCustomEvent.getGlobalAdListener() != null)
                DGAdRewardedVideoCustomEvent.getGlobalAdListener().onRewardedVideoClosed();
        }
    }

    @Override
    public void onRewardedVideoAdRewarded(String instanceId, Placement placement) {
        ISDemandOnlyRewardedVideoListener listener = mRewardedVideoListeners.get(instanceId);
        if (listener != null) {
            listener.onRewardedVideoAdRewarded(instanceId, placement);
        } else {
            DGAdLog.e("onRewardedVideoAdRewarded listener for instanceId=%s is null", instanceId);

            if (DGAdRewardedVideoCustomEvent.getGlobalAdListener() != null)
                DGAdRewardedVideoCustomEvent.getGlobalAdListener().onRewardedVideoCompleted();
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
        ISDemandOnlyRewardedVideoListener listener = mRewardedVideoListeners.get(instanceId);
        if (listener != null) {
            listener.onRewardedVideoAdShowFailed(instanceId, ironSourceError);
        } else {
            DGAdLog.e("onRewardedVideoAdShowFailed listener for instanceId=%s is null", instanceId);

            if (DGAdRewardedVideoCustomEvent.getGlobalAdListener() != null)
                DGAdRewardedVideoCustomEvent.getGlobalAdListener()
                        .onRewardedVideoPlaybackError(DGAdErrorCode.VIDEO_PLAYBACK_ERROR);
        }
    }

    @Override
    public void onRewardedVideoAdClicked(String instanceId, Placement placement) {
        ISDemandOnlyRewardedVideoListener listener = mRewardedVideoListeners.get(instanceId);
        if (listener != null) {
            listener.onRewardedVideoAdClicked(instanceId, placement);
        } else {
            DGAdLog.e("onRewardedVideoAdClicked listener for instanceId=%s is null", instanceId);

            if (DGAdRewardedVideoCustomEvent.getGlobalAdListener() != null)
                DGAdRewardedVideoCustomEvent.getGlobalAdListener().onRewardedVideoClicked();
        }
    }
}
