// Stand-in for the maker's billing library: told the answers of the store.
package com.melteno.billing;

public interface UnityIapCallback {
    void onIapSetupDidFinish(boolean success);

    void onIapPurchaseDidStart(String sku, IUnitySkuDetails details);

    void onIapPurchaseDidFinish(IUnityPurchase purchase, IUnitySkuDetails details);

    void onIapPurchaseDidFail(String sku, IUnitySkuDetails details, String errorStr, UnityBillingError error);

    void onIapPurchaseDidRevoke(IUnityPurchase purchase);

    void onIapQuerySkuDetailDidSucceed(IUnitySkuDetails[] details);

    void onIapQuerySkuDetailDidFail(String errorStr);

    void onIapSubscriptionDidUpdate(IUnityPurchase[] purchase);
}
