// Stand-in for the maker's billing library, Java-side API: told the answers of the store.
package com.melteno.unity.iap;

public interface UnityIapCallback {
    void onIapSetupDidFinish(boolean isSuccess);

    void onIapQuerySkuDetailDidFail(String errorMessage);

    void onIapQuerySkuDetailDidSucceed(IUnitySkuDetails[] skuDetails);

    void onIapSubscriptionDidUpdate(IUnityPurchase[] subscriptions);

    void onIapPurchaseDidStart(String sku, IUnitySkuDetails details);

    void onIapPurchaseDidFinish(IUnityPurchase purchase, IUnitySkuDetails details);

    void onIapPurchaseDidFail(String sku, IUnitySkuDetails details, String errorMessage);

    void onIapPurchaseDidRevoke(IUnityPurchase purchase);
}
