/*
 * Hosts the game view and connects platform SDKs to the game, turning ad, purchase,
 * MeltenoGameShow, remote-config and cloud callbacks into UnityMessenger calls. onCreate builds a
 * banner container, registers listeners, runs initSdk once (ad support, MeltenoGameShow and in-app
 * purchases), and starts both a remote-config fetch and an IP query. Mediation ads start only
 * after both of those report back, through a shared two-step countdown that ends in initAd. Two
 * flags carry state between ad events: willShowRewardInterstitial and mRewardedCompletedSuccess.
 * Subclasses supply the content view and the render-thread runner.
 */
package com.ixnotia.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.dralerix.melteno.template.DDJni;
import com.dralerix.melteno.template.GameHandlerInterface;
import com.dralerix.melteno.template.PubShareService;
import com.dralerix.melteno.template.SHNotification;
import com.dralerix.melteno.template.UnityFB;
import com.dralerix.melteno.template.UnityFirebase;
import com.dralerix.melteno.template.UnityShare;
import com.dralerix.melteno.template.UnityShareCallback;
import com.dralerix.melteno.template.Utils;
import com.degoo.diguogameshow.AppConfig;
import com.degoo.diguogameshow.MeltenoCloud;
import com.degoo.diguogameshow.MeltenoCloudListener;
import com.degoo.diguogameshow.MeltenoGameShow;
import com.degoo.diguogameshow.MeltenoGameShowDelegate;
import com.degoo.diguogameshow.MeltenoSta;
import com.degoo.diguogameshow.MeltenoStaListener;
import com.degoo.diguogameshow.FGAppItem;
import com.degoo.diguogameshow.FGHelper;
import com.degoo.diguogameshow.FGHelperDelegate;
import com.degoo.diguogameshow.FGOnDeviceIdsRead;
import com.melteno.analytics.thinkingdata.TALabel;
import com.melteno.billing.UnityIap;
import com.melteno.common.AppContext;
import com.melteno.common.util.DGCountDownTask;
import com.melteno.common.util.PrivacyUtil;
import com.melteno.common.util.Util;
import com.melteno.google_ad_manager.DGAdMediationManager;
import com.melteno.googlead.common.listener.DGAdExceptionHandler;
import com.melteno.googlead.common.listener.DGAdManagerListener;
import com.melteno.googlead.common.model.DGAdInfo;
import com.melteno.googlead.common.model.DGAdManager;
import com.melteno.googlead.common.model.DGAdRemoteConfig;
import com.melteno.googlead.common.model.DGAdReward;
import com.melteno.googlead.common.model.DGAdSettings;
import com.melteno.googlead.common.model.DGAdSettingsBuilder;
import com.melteno.googlead.common.model.DGAdType;
import com.melteno.googlead.common.model.DataTransferStation;
import com.melteno.googlead.common.utils.DGAdLog;
import com.melteno.privacy.DGAdConsentDialog;
import com.melteno.privacy.DgCMP;
import com.melteno.privacy.PrivacyManager;
import com.melteno.privacy.tools.DGPrivacyUtils;
import com.melteno.privacy.tools.DgPrivacySetting;
import com.melteno.sdk.TA;
import com.melteno.tactic.owl.base.OwlGopherTactic;
import com.melteno.unity.iap.IUnityPurchase;
import com.melteno.unity.iap.IUnitySkuDetails;
import com.melteno.unity.iap.UnityIapCallback;
import com.engin.UnityMessenger;
import com.tinypiece.android.common.support.ADSupport;
import com.tinypiece.android.common.support.UISupport;
import com.zenbevio.melteno.ABTest;
import com.zenbevio.melteno.DGAdjustConstant;
import com.zenbevio.melteno.RemoteConfig;
import com.zenbevio.melteno.UnityAdjust;
import com.zenbevio.melteno.UnitySta;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements five callback interfaces so each SDK can call back into this same instance.
 * Subclasses must provide getContentView, which is used twice in onCreate, and runOnRenderThread.
 */
public abstract class GameActivity extends Activity implements GameHandlerInterface, MeltenoStaListener, FGHelperDelegate, RemoteConfig.OnCompleteListener, MeltenoCloudListener {
	private static final String TAG = "GameActivity";
	/**
	 * Set through setWillShowRewardInterstitial. While true, the next interstitial close sends
	 * videoDismiss(2) and clears it; this holds for a mediation interstitial in onAdHidden and for
	 * a MeltenoGameShow one in didCloseInterstitial. Any rewarded-video dismissal also clears it.
	 */
	protected boolean willShowRewardInterstitial = false;
	/**
	 * Tracks one rewarded-video cycle. Display sets it false, onUserRewarded sets it true, and
	 * onAdHidden reads it and then resets it. Shown, then rewarded, then hidden gives
	 * videoDismiss(1); shown then hidden gives videoDismiss(0).
	 */
	private boolean mRewardedCompletedSuccess = false;
	/**
	 * Set at the start of initAd so a second countdown completion or call returns at once.
	 */
	private boolean mIsAdInitialized = false;
	/**
	 * Set before any work in initSdk, so the call from onCreate and any later call through
	 * GameHandlerInterface initialize only once.
	 */
	private boolean mIsSdkInitialized = false;
	/**
	 * Created lazily by getBannerADLayout. The same instance is placed in the view tree and handed
	 * to ADSupport.
	 */
	private RelativeLayout mADContentLayout = null;

	protected abstract ViewGroup getContentView();
	private DGCountDownTask countDownTask;
	/**
	 * Filled by onIP, from the IP lookup or from FGHelper when that lookup gives no country.
	 * initAd reads it and runs only after onIP has counted down, so it is already assigned when
	 * read.
	 */
	private String mCountryCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Ads start only from this task, created with a count of 2. onComplete (remote config) and
		// onIP (IP query) each call countDown once. It must exist before requestRemoteConfig and
		// MeltenoSta.queryIP run, or their null checks skip the countdown and initAd is never
		// reached.
		countDownTask = new DGCountDownTask(2, task -> {
			try {
				// A JSONException here is ignored so that initAd still runs.
				DataTransferStation.INSTANCE.getDebugSettings().put("isOnlyUseLocalConfig", true);
			} catch (JSONException ignore) {
			}
			// OwlGopherTactic is passed to ADSupport.initAd as the ad manager.
			initAd(new OwlGopherTactic());
		});
		Utils.setActivity(this);
		requestRemoteConfig();
		// Registered before the IP query is started further down, so onIP reaches this activity.
		MeltenoSta.setListener(this);
		MeltenoCloud.setListener(this);

		// Full-size layer on top of the subclass content view; its only child is the fixed-size
		// banner container.
		RelativeLayout mainLayout = new RelativeLayout(this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mainLayout.setLayoutParams(layoutParams);
		getContentView().addView(mainLayout);
		mainLayout.addView(getBannerADLayout());

		UISupport.getInstance().setMainView(getContentView());
		PubShareService.getInstance().setGameHandler(this);
		// Runs before the banner is hidden and before the IP query, so ADSupport already has its
		// context and banner layout.
		initSdk();
		SHNotification.createNotificationDefaultChannel(this);
		AppContext.crashlyticsLog("query ip ..");
		MeltenoSta.queryIP();
		// The banner starts hidden until the game calls showBanner.
		hideBanner();
		UnityShare.sUnityShareCallback = new UnityShareCallback() {
			@Override
			public void onUnityShareResult(boolean isSucc) {
				UnityMessenger.onUnityShareResult(isSucc);
			}
		};

		AdjustAttribution attribution = Adjust.getAttribution();
		// Skipped when Adjust has no attribution. Otherwise the full attribution goes to TA under
		// the default label. adid, tracker, network and campaign also go as first-party properties
		// to TA and to Firebase.
		if (null != attribution) {
			TA.setAttribution(TALabel.DEFAULT.toString(), attribution.adid, attribution.network, attribution.campaign, attribution.adgroup, attribution.creative, attribution.trackerName, attribution.clickLabel);

			JSONObject properties = new JSONObject();
			try {
				properties.put("adjust_id", attribution.adid);
				properties.put("tracker_name", attribution.trackerName);
				properties.put("network_name", attribution.network);
				properties.put("campaign_id", attribution.campaign);

				TA.property(TALabel.FIRST_PARTY.toString(), properties);
				UnityFirebase.property(properties);
			} catch (JSONException e) {
				Log.e(TAG, "onAttributionChanged: " + e);
			}
		}
	}

	/**
	 * Lazily builds a 320x50 dp container, converted to pixels by the display density. At density
	 * 2.0 that gives 640x100 px, and the int cast truncates fractions. Later calls return the same
	 * object.
	 */
	private RelativeLayout getBannerADLayout() {
		if (null == mADContentLayout) {
			mADContentLayout = new RelativeLayout(this);
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			mADContentLayout.setLayoutParams(params);
		}

		return mADContentLayout;
	}

	/**
	 * Called from onStart, onResume, on regaining window focus and after any full-screen ad hides,
	 * to restore the hidden system bars.
	 */
	public void hideSystemUI() {
		UISupport.getInstance().hideSystemUI();
	}

	@Override
	public void hideBanner() {
		ADSupport.getInstance().hideBanner();
	}

	@Override
	public void showBanner(String adPlatform, boolean bottom) {
		ADSupport.getInstance().showBanner(adPlatform, bottom);
	}

	@Override
	protected void onStart() {
		super.onStart();

		hideSystemUI();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing sets the app-paused flag and calls switchNotification(true); onResume reverses
		// both.
		Utils.setAppPaused(true);
		MeltenoGameShow.onPause();
		SHNotification.switchNotification(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.setAppPaused(false);
		hideSystemUI();
		MeltenoGameShow.onResume();
		SHNotification.switchNotification(false);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			hideSystemUI();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// UnityFB sees the result before the superclass handles it.
		UnityFB.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void showInterstitialAd(String placement, String platforms) {
		ADSupport.getInstance().showInterstitialAd(placement, platforms);
	}

	@Override
	public boolean isInterstitialAdReady(String platform) {
		return ADSupport.getInstance().isGameInterstitialAdReady(platform);
	}

	@Override
	public void showAdWithPlatforms(String placement, String platforms, long timeout) {
		ADSupport.getInstance().showAdWithPlatforms(placement, platforms, timeout);
	}

	@Override
	public boolean isAdWithPlatformsReady(String platforms, long timeout) {
		return ADSupport.getInstance().isAdWithPlatformsReady(platforms, timeout);
	}

	@Override
	public boolean isRewardVideoReady() {
		return ADSupport.getInstance().isRewardVideoReady();
	}

	@Override
	public void showRewardVideo(String placement) {
		// When no video is ready, nothing is shown and no callback reaches the game.
		if (ADSupport.getInstance().isRewardVideoReady()) {
			ADSupport.getInstance().showRewardVideo(placement);
		}
	}

	@Override
	public void setWillShowRewardInterstitial(boolean willShow) {
		willShowRewardInterstitial = willShow;
	}

	@Override
	public void showExitConfirmDlg() {
	}

	@Override
	public void initSdk() {
		// Reentry guard. The flag is set before the steps below, so a failure part-way is not
		// retried.
		if (mIsSdkInitialized) {
			return;
		}
		mIsSdkInitialized = true;

		UnityFB.getInstance().onCreate();

		// The privacy context is set before ad support, MeltenoGameShow and IAP are initialized.
		DGPrivacyUtils.setContext(this);

		initAdSupport();
		initDcb();
		initIap();
	}

	/**
	 * Wires ADSupport to this activity: context, the shared banner container, ad revenue forwarded
	 * to UnitySta, and a listener that maps mediation events to UnityMessenger.
	 */
	private void initAdSupport() {
		ADSupport.getInstance().setContext(this);
		ADSupport.getInstance().setBannerContentLayout(getBannerADLayout());
		ADSupport.getInstance().setAdRevenueListener(UnitySta::onRevenuePaid);
		ADSupport.getInstance().setAdListener(new DGAdManagerListener() {
			@Override
			public void onSdkInitStart(String networkName) {

			}

			@Override
			public void onSdkInitComplete(String networkName) {

			}

			@Override
			public void onAdStartLoad(DGAdType adType, String platformName) {

			}

			@Override
			public void onAdLoadFailed(String adUnitId, String platform) {
			}

			@Override
			public void onAdLoaded(DGAdInfo dgAdInfo) {
				// Banner loads are not forwarded. Interstitial and rewarded loads report the unit
				// id, while the other events below report the token.
				if (dgAdInfo.getAdType() == DGAdType.Banner) {

				} else if (dgAdInfo.getAdType() == DGAdType.Interstitial) {
					UnityMessenger.onInterstitialLoaded(dgAdInfo.getUnitId(), dgAdInfo.getPlatform().toString());
				} else if (dgAdInfo.getAdType() == DGAdType.RewardedVideo) {
					UnityMessenger.onRewardedVideoLoaded(dgAdInfo.getUnitId(), dgAdInfo.getPlatform().toString());
				}
			}

			@Override
			public void onAdDisplayFailed(DGAdInfo dgAdInfo) {
				// A rewarded video that fails to display goes through onAdHidden, so the game
				// still gets its dismiss messages and the flags are cleared. Failed interstitials
				// send nothing.
				if (dgAdInfo.getAdType() == DGAdType.RewardedVideo) {
					onAdHidden(dgAdInfo);
				}
			}

			@Override
			public void onAdDisplayed(DGAdInfo dgAdInfo) {
				UnitySta.onAdImpressionEvent(dgAdInfo);
				if (dgAdInfo.getAdType() == DGAdType.Banner) {
					UnityMessenger.onBannerShown(dgAdInfo.getToken(), dgAdInfo.getPlatform().toString());
				} else if (dgAdInfo.getAdType() == DGAdType.Interstitial) {
					UnityMessenger.onInterstitialShown(dgAdInfo.getToken(), dgAdInfo.getPlatform().toString());
				} else if (dgAdInfo.getAdType() == DGAdType.RewardedVideo) {
					// Cleared at display so a reward from an earlier show cannot carry into this
					// one.
					mRewardedCompletedSuccess = false;
					UnityMessenger.onRewardedVideoShown(dgAdInfo.getToken(), dgAdInfo.getPlatform().toString());
				}
			}

			@Override
			public void onAdHidden(DGAdInfo dgAdInfo) {
				UnitySta.onAdDidDismiss(dgAdInfo);
				// Full-screen ads can bring back the system bars, so they are hidden again here.
				if (dgAdInfo.getAdType().isFullScreenAd()) {
					hideSystemUI();
				}
				if (dgAdInfo.getAdType() == DGAdType.Interstitial) {
					UnityMessenger.onInterstitialDismissed(dgAdInfo.getToken(), dgAdInfo.getPlatform().toString());
					// This interstitial stood in for a reward, so the game gets code 2 instead of
					// a rewarded result.
					if (willShowRewardInterstitial) {
						setWillShowRewardInterstitial(false);
						UnityMessenger.videoDismiss(2);
					}
				} else if (dgAdInfo.getAdType() == DGAdType.RewardedVideo) {
					setWillShowRewardInterstitial(false);
					UnityMessenger.onRewardedVideoDismissed(dgAdInfo.getToken(), dgAdInfo.getPlatform().toString());
					if (mRewardedCompletedSuccess) {
						UnityMessenger.videoDismiss(1);
					} else {
						UnityMessenger.videoDismiss(0);
					}
					mRewardedCompletedSuccess = false;
				}
			}

			@Override
			public void onAdClicked(DGAdInfo dgAdInfo) {
				UnitySta.onAdDidClick(dgAdInfo);
				if (dgAdInfo.getAdType() == DGAdType.Banner) {
					UnityMessenger.onBannerClicked(dgAdInfo.getToken(), dgAdInfo.getPlatform().toString());
				} else if (dgAdInfo.getAdType() == DGAdType.Interstitial) {
					UnityMessenger.onInterstitialClicked(dgAdInfo.getToken(), dgAdInfo.getPlatform().toString());
				} else if (dgAdInfo.getAdType() == DGAdType.RewardedVideo) {
					UnityMessenger.onRewardedVideoClicked(dgAdInfo.getToken(), dgAdInfo.getPlatform().toString());
				}
			}

			@Override
			public void onRewardedVideoStarted(DGAdInfo dgAdInfo) {

			}

			@Override
			public void onRewardedVideoCompleted(DGAdInfo dgAdInfo) {

			}

			@Override
			public void onUserRewarded(DGAdInfo dgAdInfo, DGAdReward dgAdReward) {
				UnitySta.onAdRewarded(dgAdInfo);
				// Read by onAdHidden when this video is dismissed to choose videoDismiss(1).
				mRewardedCompletedSuccess = true;
				UnityMessenger.onRewardedVideoCompleted(dgAdInfo.getToken(), dgAdInfo.getPlatform().toString());
			}

			@Override
			public void onBidResponse(DGAdInfo dgAdInfo) {

			}

			@Override
			public void onBidResponseFailure(DGAdInfo dgAdInfo) {

			}
		});
	}

	private void initDcb() {
		// dgGameDelegate is a field initializer, so it already exists when onCreate reaches
		// initSdk.
		ADSupport.getInstance().loadMeltenoGameShow(dgGameDelegate);
		if (AppContext.getInstance().getAppConfig().isDebug()) {
			DgPrivacySetting.INSTANCE.setDebug(true);
			MeltenoGameShow.setDebug(true);
		}
		FGHelper.setDelegate(this);
		// Everything below runs only after the advertising id read returns. A null id is not
		// stored, but MeltenoGameShow still starts.
		FGHelper.getGoogleAdId(this, new FGOnDeviceIdsRead() {
			@Override
			public void onGoogleAdIdRead(String playAdId) {
				if (null != playAdId) {
					Utils.setPlayAdId(playAdId);
				}

				MeltenoGameShow.start();
				// Registered before cacheAppConfig is called below. CMP settings are read inside
				// the callback, and the CMP is set up on the UI thread.
				AppConfig.setListener(cache -> {
					if (AppContext.getInstance().getAppConfig().isDebug()) {
						com.melteno.common.Log.d("当前获取到的S3配置: " + AppConfig.getCache(GameActivity.this).toString());
					}
					boolean cmpOn = AppConfig.getGameFunctionSetting(GameActivity.this, "ad_cmp_on", false);
					// The float setting is truncated, for example 2.9 becomes 2. It defaults to 0.
					int cmpContinuesTimes = (int) AppConfig.getGameFunctionSetting(GameActivity.this, "ad_cmp_continues_times", 0F);
					runOnUiThread(() -> {
						PrivacyManager.getInstance().initCMP(GameActivity.this, cmpOn, cmpContinuesTimes);
						PrivacyManager.getInstance().setCMPListener(new DgCMP.CMPListener() {
							@Override
							public void onCMPShow(boolean isFirstShow) {
								// Analytics failures are swallowed so the consent flow is never
								// interrupted.
								try {
									JSONObject properties = new JSONObject();
									properties.put("show_order", isFirstShow ? "first" : "later");
									TA.track(TALabel.DEFAULT.toString(), "android_cmp_show", properties);
								} catch (Exception ignore) {
								}
							}

							@Override
							public void onCMPDismiss(boolean isConsented) {
								try {
									JSONObject properties = new JSONObject();
									properties.put("android_cmp_choice", isConsented ? "consent" : "notConsent");
									TA.track(TALabel.DEFAULT.toString(), "android_cmp_choice", properties);
								} catch (Exception ignore) {
								}
							}
						});
					});
				});
				MeltenoGameShow.cacheAppConfig();

				DGPrivacyUtils.setCountryCode(FGHelper.getCountryCode());

				// Interstitial caching needs the local flag and the manifest meta-data. It then
				// needs an attribution with a network. Non-organic installs are cached. Organic
				// installs are cached only when the "Non-Organic" test is on, and otherwise
				// interstitials are disabled. With no attribution or no network, nothing changes.
				if (AppConfig.getIsLocalCBInterstititial()) {
					boolean dcbInterstitialOn = Util.getMetaDataBoolean("com.melteno.dcb.interstitial.on", false);
					if (dcbInterstitialOn) {
						AdjustAttribution attribution = Adjust.getAttribution();
						if (null != attribution && null != attribution.network) {
							if (UnityAdjust.isOrganic(attribution)) {
								if (DDJni.isTestOn("Non-Organic")) {
									MeltenoGameShow.cacheInterstitial();
								} else {
									MeltenoGameShow.setInterstitialEnable(false);
								}
							} else {
								MeltenoGameShow.cacheInterstitial();
							}
						}
					}
				}
			}
		});
	}


	private void initIap() {
		// Bridges billing callbacks to the game and to UnitySta statistics.
		UnityIap.getInstance().getImpl().setup(this, new UnityIapCallback() {

			@Override
			public void onIapSetupDidFinish(boolean isSuccess) {
				// 初始化完成回调
				UnityMessenger.onIabSetupFinished(isSuccess);
			}

			@Override
			public void onIapQuerySkuDetailDidFail(String errorMessage) {
			}

			@Override
			public void onIapQuerySkuDetailDidSucceed(IUnitySkuDetails[] skuDetails) {
				JSONObject detailsJsonObj = new JSONObject();
				// Builds a map from SKU to price string, such as {"coins_100":"0.99"}. An entry
				// that fails to insert is skipped, not fatal.
				for (int i = 0; i != skuDetails.length; i++) {
					IUnitySkuDetails details = skuDetails[i];
					try {
						detailsJsonObj.put(details.getSku(), details.getPrice());
					} catch (JSONException e) {
					}
				}
				UnityMessenger.onProductValidateSucceeded(detailsJsonObj.toString());
			}


			@Override
			public void onIapSubscriptionDidUpdate(IUnityPurchase[] subscriptions) {
				JSONArray purchaseJsonArray = new JSONArray();
				// A null array reaches the game as null, not as an empty array. Purchases whose
				// JSON cannot be parsed are left out.
				if (null != subscriptions) {
					for (int i = 0; i < subscriptions.length; i++) {
						IUnityPurchase purchase = subscriptions[i];
						try {
							purchaseJsonArray.put(new JSONObject(purchase.getOriginalJson()));
						} catch (JSONException ignore) {
						}
					}

					UnityMessenger.onSubscriptions(purchaseJsonArray);
				} else {
					UnityMessenger.onSubscriptions(null);
				}
			}


			@Override
			public void onIapPurchaseDidStart(String sku, IUnitySkuDetails details) {
				UnitySta.onIapStartPurchase(sku, details);
			}


			@Override
			public void onIapPurchaseDidFinish(IUnityPurchase purchase, IUnitySkuDetails details) {
				// The no-ad check runs first and may hide the banner. Statistics are sent only
				// when details are present, and the game then gets the raw purchase JSON.
				GameActivity.this.onIabPurchaseFinished(purchase.getSku());
				if (null != details) {
					UnitySta.onIapPurchaseEvent(purchase, details);
				}

				UnityMessenger.onProductPurchaseSucceeded(purchase.getOriginalJson());
			}

			@Override
			public void onIapPurchaseDidFail(String sku, IUnitySkuDetails details, String errorMessage) {
				UnitySta.onIabPurchaseFailed(sku, details, errorMessage);
				UnityMessenger.onProductPurchaseFailed(sku);
			}

			@Override
			public void onIapPurchaseDidRevoke(IUnityPurchase purchase) {

			}
		});
		// Covers a no-ad entitlement already held at startup; onIabPurchaseFinished covers one
		// bought later.
		if (UnityIap.isIAPNoAD()) {
			DGAdMediationManager.INSTANCE.disableAd(DGAdType.Banner);
		}
	}

	/**
	 * Reached only from the countdown, after both remote config and the IP query have reported.
	 * The guard keeps it to one run.
	 */
	private void initAd(DGAdManager gopherAdManager) {
		if (mIsAdInitialized) {
			return;
		}
		mIsAdInitialized = true;

		DGAdRemoteConfig.getInstance().setListener(new DGAdRemoteConfig.Listener() {
			@Override
			public boolean getBoolForKey(String s, boolean b) {
				return AppConfig.getGameFunctionSettingBool(s, b);
			}

			@Override
			public int getIntForKey(String s, int i) {
				// Integer settings are read as floats and truncated, for example 3.7 gives 3.
				return (int) AppConfig.getGameFunctionSettingFloat(s, i);
			}

			@Override
			public double getDoubleForKey(String s, double v) {
				return AppConfig.getGameFunctionSettingFloat(s, (float) v);
			}

			@Override
			public String getStringForKey(String s, String s1) {
				return AppConfig.getGameFunctionSettingString(s, s1);
			}
		});
		DGAdMediationManager.INSTANCE.setAdExceptionHandler(new DGAdExceptionHandler() {
			@Override
			public void setExceptionCustomKey(String s, String s1) {
				DGAdLog.INSTANCE.w("Ad", String.format("setExceptionCustomKey: %s %s", s, s1));
				UnityFirebase.setCrashlyticsCustomKey(s, s1);
			}

			@Override
			public void onAdException(Exception e) {
				DGAdLog.INSTANCE.e("Ad", String.format("onAdException: %s", e.getMessage()));
				UnityFirebase.recordException(e);
			}
		});

		// Group "b" turns on the country split passed in the extra bundle. Any other value,
		// including null, turns it off, because TextUtils.equals handles null.
		String splitTest = ABTest.getGroup();
		if (AppContext.getInstance().isDebug()) {
			Toast.makeText(this, "变现 AB测 : " + splitTest, Toast.LENGTH_SHORT).show();
		}

		Bundle bundle = new Bundle();
		bundle.putBoolean("AB_isOpenCountrySplit", TextUtils.equals(splitTest, "b"));

		// The country code comes from onIP, which ran before the countdown finished.
		DGAdSettings adSettings = new DGAdSettingsBuilder()
				.isDebuggerEnabled(AppContext.getInstance().getAppConfig().isDebug())
				.setCountryCode(mCountryCode)
				.setExtraParameter(bundle)
				.build();
		adSettings.setSslEnable(true);
		ADSupport.getInstance().initAd(this, gopherAdManager, adSettings);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("firebase_group", splitTest);
		} catch (JSONException ignored) {
		}

		// Consent results go to the game. Any URL tapped in the dialog opens the privacy policy.
		PrivacyManager.getInstance().setCMPConsentDialogListener(new DGAdConsentDialog.Listener() {
			@Override
			public void onDismissWithConsent(boolean isConsented) {
				UnityMessenger.onConsentDismissWithResult(isConsented);
			}

			@Override
			public void onClickUrl(DGAdConsentDialog.UrlType urlType) {
				SpreadPrivacyPolicy.showPrivacyPolicy(GameActivity.this);
			}
		});
	}

	/**
	 * Called for every finished purchase whatever the SKU. If the no-ad entitlement is now set,
	 * the banner is hidden and disabled.
	 */
	@Override
	public void onIabPurchaseFinished(String sku) {
		if (UnityIap.isIAPNoAD()) {
			hideBanner();
			DGAdMediationManager.INSTANCE.disableAd(DGAdType.Banner);
		}
	}

	@Override
	public boolean hasMeltenoInterstitial() {
		return ADSupport.getInstance().hasMeltenoInterstitial();
	}

	@Override
	public void showMeltenoInterstitial(String token) {
		ADSupport.getInstance().showMeltenoInterstitial(token);
	}

	/**
	 * Callbacks from MeltenoGameShow. Interstitials are always allowed. Adjust impression and
	 * click URLs are sent only when the item has a non-empty tracker. Several callbacks post to
	 * the UI thread before messaging the game.
	 */
	private MeltenoGameShowDelegate dgGameDelegate = new MeltenoGameShowDelegate() {
		@Override
		public boolean shouldDisplayInterstitial() {
			return true;
		}

		@Override
		public void didDisplayInterstitial(String token, FGAppItem item) {
			UnityMessenger.interstitialDidShow(token);
			if (item != null && item.adjust_tracker != null && !item.adjust_tracker.isEmpty()) {
				UnityAdjust.adjustTrackUrl(DGAdjustConstant.impressionTrackUrl, item.adjust_tracker, getPackageName(), "interstitial", item.adjust_creative);
			}

		}

		@Override
		public void didCloseInterstitial() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UnityMessenger.interstitialDidClose("");

					// Same rule as the mediation interstitial path in onAdHidden: a pending reward
					// interstitial ends with videoDismiss(2).
					if (willShowRewardInterstitial) {
						setWillShowRewardInterstitial(false);
						UnityMessenger.videoDismiss(2);
					}
				}
			});
		}

		@Override
		public void didClickInterstitial(String token, FGAppItem item) {
			UnityMessenger.interstitialDidClick(token);

			if (item != null && item.adjust_tracker != null && !item.adjust_tracker.isEmpty()) {
				UnityAdjust.adjustTrackUrl(DGAdjustConstant.clickTrackUrl, item.adjust_tracker, getPackageName(), "interstitial", item.adjust_creative);
			}

		}

		@Override
		public void didDisplayStartInterstitial(String token) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UnityMessenger.startInterstitialDidShow(token);
				}
			});
		}

		@Override
		public void didClickStartInterstitial(String token) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UnityMessenger.startInterstitialDidClick(token);
				}
			});
		}

		@Override
		public void didDisplayStickee(String token) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UnityMessenger.stickeeDidShow(token);
				}
			});
		}

		@Override
		public void didClickStickee(String token) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UnityMessenger.stickeeDidClick(token);
				}
			});
		}

		@Override
		public void didDisplayNative(String token) {
		}

		@Override
		public void didDisplayBanner(String token, FGAppItem item) {
			if (item != null && item.adjust_tracker != null && !item.adjust_tracker.isEmpty()) {
				UnityAdjust.adjustTrackUrl(DGAdjustConstant.impressionTrackUrl, item.adjust_tracker, getPackageName(), "banner", item.adjust_creative);
			}
		}

		@Override
		public void didHideNative(String token) {
		}

		@Override
		public void didHideBanner(String token) {
		}

		@Override
		public void didClickNative(String token) {
		}

		@Override
		public void didClickBanner(String token, FGAppItem item) {
			if (item != null && item.adjust_tracker != null && !item.adjust_tracker.isEmpty()) {
				UnityAdjust.adjustTrackUrl(DGAdjustConstant.clickTrackUrl, item.adjust_tracker, getPackageName(), "banner", item.adjust_creative);
			}
		}


		@Override
		public boolean shouldDisplayMore() {
			// False when there is no attribution or no network. With an attribution, non-organic
			// installs give true and organic installs give true only when the "Non-Organic" test
			// is on. This matches the caching rule in initDcb.
			boolean sdm = false;
			AdjustAttribution attribution = Adjust.getAttribution();
			if (null != attribution && null != attribution.network) {
				if (!UnityAdjust.isOrganic(attribution)) {
					sdm = true;
				} else {
					sdm = DDJni.isTestOn("Non-Organic");
				}
			}
			return sdm;
		}

		@Override
		public void didRefreshMore(long count, long cache) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UnityMessenger.moreDidRefresh(count, cache);
				}
			});
		}

		@Override
		public void didDisplayMore(String token) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UnityMessenger.moreDidShow(token);
				}
			});
		}
	};


	@Override
	public void onNetworkInfo(String info) {
		UnityMessenger.onNetworkInfo(info);
	}

	@Override
	public void onIP(String ip, String country, boolean isOk) {

		AppContext.crashlyticsLog("query ip status: %b country: %s", isOk, country);
		// A non-empty country is stored and sent to stats, privacy and TA super properties. An
		// empty or null one falls back to FGHelper's country, which is stored but not sent to
		// those three.
		if (!TextUtils.isEmpty(country)) {
			mCountryCode = country;

			UnitySta.setCountryCode(country);
			DGPrivacyUtils.setCountryCode(country);

			JSONObject countryCodeJsonObj = new JSONObject();
			try {
				countryCodeJsonObj.put("country_code", country);
			} catch (JSONException ignored) {
			}
			TA.setSuperProperties(TALabel.DEFAULT.toString(), countryCodeJsonObj);
		} else {
			mCountryCode = FGHelper.getCountryCode(this);
		}

		TA.enableAutoTrack();
		AppContext.setExceptionCustomKey("country_code", mCountryCode);

		// DMA data is gathered according to whether the resolved country is in the EEA.
		UnityAdjust.gatherDMA(PrivacyUtil.isEEAUser(mCountryCode));
		// One of the two counts; mCountryCode is assigned above before initAd can read it.
		if (countDownTask != null) {
			countDownTask.countDown();
		}
		ToolKitHelper.init(getApplication(), mCountryCode, true, true);
	}

	@Override
	public String getAdjustId() {
		// Returns an empty string rather than null when Adjust has no id yet.
		String adid = Adjust.getAdid();
		if (null != adid) {
			return adid;
		} else {
			return "";
		}
	}

	@Override
	public void runOnGameThread(Runnable runnable) {
		// Delegates to the subclass, which decides which thread counts as the game thread.
		runOnRenderThread(runnable);
	}

	protected abstract void runOnRenderThread(Runnable runnable);

	@Override
	public void onComplete(boolean succeeded, boolean remote) {
		// The result is reported to the game, and the countdown advances whether or not the fetch
		// succeeded, so a failed fetch still lets ads start.
		UnityMessenger.onRemoteConfigSuccess(succeeded);
		if (DDJni.isTestOn("")) {
			Log.w("FirebaseRemoteConfig", "firebase request: " + succeeded);
		}
		if (countDownTask != null) {
			countDownTask.countDown();
		}
	}

	/**
	 * Firebase 远程配置
	 */
	public void requestRemoteConfig() {
		// The implementation must be set before fetch; this activity is passed as the listener so
		// onComplete is called.
		RemoteConfig.setImpl(new DGFirebaseRemoteConfig());
		RemoteConfig.fetch(this, this);
	}


	@Override
	public void onCloudAuth(String data) {
		UnityMessenger.onCloudAuth(data);
	}

	@Override
	public void onCloudPullData(String data) {
		UnityMessenger.onCloudPullData(data);
	}

	@Override
	public void onCloudPushData(String data) {
		UnityMessenger.onCloudPushData(data);
	}

	@Override
	public void onCloudPullDeviceData(String data) {
		UnityMessenger.onCloudPullDeviceData(data);
	}

	@Override
	public void onCloudPushDeviceData(String data) {
		UnityMessenger.onCloudPushDeviceData(data);
	}

	@Override
	public void onCloudDeleteAccount(String data) {
		UnityMessenger.onCloudDeleteAccount(data);
	}

	@Override
	public void onCloudCancelDeleteAccount(String data) {
		UnityMessenger.onCloudCancelDeleteAccount(data);
	}

	@Override
	public void onCloudGetAccountStatus(String data) {
		UnityMessenger.onCloudGetAccountStatus(data);
	}
}
