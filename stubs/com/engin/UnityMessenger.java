// Stand-in for the maker's engine bridge (com.engin): each method sends one message to the engine's
// "UnityMessenger" object, named after the method. One value goes as text; two or more go as a JSON array.
package com.engin;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;

/**
 * Every public method passes its own name and arguments to send, making one UnitySendMessage call
 * per method call, with no reply.
 */
public class UnityMessenger {
    private static void send(String method, Object... values) {
        // For example, onInterstitialLoaded("interstitial_unit", "Local") sends
        // ["interstitial_unit","Local"], moreDidRefresh(5, 2) sends [5,2], and
        // onRemoteConfigSuccess(true) sends the text true.
        String message = values.length == 1 ? String.valueOf(values[0]) : new JSONArray(java.util.Arrays.asList(values)).toString();
        UnityPlayer.UnitySendMessage("UnityMessenger", method, message);
    }

    public static void onUnityShareResult(boolean isSucc) { send("onUnityShareResult", isSucc); }

    public static void onInterstitialLoaded(String unitId, String platform) { send("onInterstitialLoaded", unitId, platform); }

    public static void onRewardedVideoLoaded(String unitId, String platform) { send("onRewardedVideoLoaded", unitId, platform); }

    public static void onBannerShown(String token, String platform) { send("onBannerShown", token, platform); }

    public static void onInterstitialShown(String token, String platform) { send("onInterstitialShown", token, platform); }

    public static void onRewardedVideoShown(String token, String platform) { send("onRewardedVideoShown", token, platform); }

    public static void onInterstitialDismissed(String token, String platform) { send("onInterstitialDismissed", token, platform); }

    public static void onRewardedVideoDismissed(String token, String platform) { send("onRewardedVideoDismissed", token, platform); }

    public static void videoDismiss(int code) { send("videoDismiss", code); }

    public static void onBannerClicked(String token, String platform) { send("onBannerClicked", token, platform); }

    public static void onInterstitialClicked(String token, String platform) { send("onInterstitialClicked", token, platform); }

    public static void onRewardedVideoClicked(String token, String platform) { send("onRewardedVideoClicked", token, platform); }

    public static void onRewardedVideoCompleted(String token, String platform) { send("onRewardedVideoCompleted", token, platform); }

    public static void onIabSetupFinished(boolean success) { send("onIabSetupFinished", success); }

    public static void onProductValidateSucceeded(String json) { send("onProductValidateSucceeded", json); }

    public static void onSubscriptions(JSONArray subscriptions) { send("onSubscriptions", subscriptions); }

    public static void onProductPurchaseSucceeded(String originalJson) { send("onProductPurchaseSucceeded", originalJson); }

    public static void onProductPurchaseFailed(String sku) { send("onProductPurchaseFailed", sku); }

    public static void onConsentDismissWithResult(boolean consented) { send("onConsentDismissWithResult", consented); }

    public static void interstitialDidShow(String token) { send("interstitialDidShow", token); }

    public static void interstitialDidClose(String token) { send("interstitialDidClose", token); }

    public static void interstitialDidClick(String token) { send("interstitialDidClick", token); }

    public static void startInterstitialDidShow(String token) { send("startInterstitialDidShow", token); }

    public static void startInterstitialDidClick(String token) { send("startInterstitialDidClick", token); }

    public static void stickeeDidShow(String token) { send("stickeeDidShow", token); }

    public static void stickeeDidClick(String token) { send("stickeeDidClick", token); }

    public static void moreDidRefresh(long count, long cache) { send("moreDidRefresh", count, cache); }

    public static void moreDidShow(String token) { send("moreDidShow", token); }

    public static void onNetworkInfo(String info) { send("onNetworkInfo", info); }

    public static void onRemoteConfigSuccess(boolean success) { send("onRemoteConfigSuccess", success); }

    public static void onCloudAuth(String data) { send("onCloudAuth", data); }

    public static void onCloudPullData(String data) { send("onCloudPullData", data); }

    public static void onCloudPushData(String data) { send("onCloudPushData", data); }

    public static void onCloudPullDeviceData(String data) { send("onCloudPullDeviceData", data); }

    public static void onCloudPushDeviceData(String data) { send("onCloudPushDeviceData", data); }

    public static void onCloudDeleteAccount(String data) { send("onCloudDeleteAccount", data); }

    public static void onCloudCancelDeleteAccount(String data) { send("onCloudCancelDeleteAccount", data); }

    public static void onCloudGetAccountStatus(String data) { send("onCloudGetAccountStatus", data); }
}
