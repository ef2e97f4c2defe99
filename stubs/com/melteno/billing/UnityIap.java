// Stand-in for the maker's billing library and the store behind it (a billing service, not rebuilt). One core
// tells both callback families (addCallback's and setup's) every answer. The store here takes no payment: it
// has no products and no subscriptions, every purchase fails, and nobody owns the no-ad purchase. A Store that
// pays can be handed in with setStore.
package com.melteno.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.melteno.common.AppContext;
import com.melteno.common.util.Util;
import com.melteno.unity.iap.IUnityIap;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityIap implements IUnityIap {
    /** What the store answers; null from purchase means it took no payment. */
    public interface Store {
        StoreSkuDetails[] querySkuDetails();

        StorePurchase[] querySubscriptions();

        StorePurchase[] queryOwnedPurchases();

        StorePurchase purchase(String sku);
    }

    private static final UnityIap INSTANCE = new UnityIap();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<UnityIapCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<com.melteno.unity.iap.UnityIapCallback> unityCallbacks = new CopyOnWriteArrayList<>();
    private StoreSkuDetails[] skuDetails = new StoreSkuDetails[0];
    private Store store = new Store() {
        @Override
        public StoreSkuDetails[] querySkuDetails() {
            return new StoreSkuDetails[0];
        }

        @Override
        public StorePurchase[] querySubscriptions() {
            return new StorePurchase[0];
        }

        @Override
        public StorePurchase[] queryOwnedPurchases() {
            return new StorePurchase[0];
        }

        @Override
        public StorePurchase purchase(String sku) {
            return null;
        }
    };

    public static UnityIap getInstance() {
        return INSTANCE;
    }

    public IUnityIap getImpl() {
        return this;
    }

    public void setStore(Store paymentStore) {
        store = paymentStore;
    }

    public void addCallback(UnityIapCallback callback) {
        callbacks.add(callback);
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("melteno_billing", Context.MODE_PRIVATE);
    }

    /** Whether the player owns a purchase that removes ads (a SKU of the manifest's no-ad list). */
    public static boolean isIAPNoAD() {
        return prefs().getBoolean("no_ad", false);
    }

    private void own(StorePurchase purchase) {
        String noAdSkus = Util.getMetaData("com.melteno.billing.noad_skus");
        if (noAdSkus != null && Arrays.asList(noAdSkus.split(",")).contains(purchase.getSku())) {
            prefs().edit().putBoolean("no_ad", true).apply();
        }
    }

    @Override
    public void setup(Activity activity, com.melteno.unity.iap.UnityIapCallback callback) {
        unityCallbacks.add(callback);
        for (StorePurchase purchase : store.queryOwnedPurchases()) {
            own(purchase);
        }
        handler.post(() -> {
            StoreSkuDetails[] details = store.querySkuDetails();
            StorePurchase[] subscriptions = store.querySubscriptions();
            skuDetails = details;
            for (UnityIapCallback c : callbacks) {
                c.onIapSetupDidFinish(true);
                c.onIapQuerySkuDetailDidSucceed(details);
                c.onIapSubscriptionDidUpdate(subscriptions);
            }
            for (com.melteno.unity.iap.UnityIapCallback c : unityCallbacks) {
                c.onIapSetupDidFinish(true);
                c.onIapQuerySkuDetailDidSucceed(details);
                c.onIapSubscriptionDidUpdate(subscriptions);
            }
        });
    }

    public void purchase(String sku) {
        StoreSkuDetails details = null;
        for (StoreSkuDetails d : skuDetails) {
            if (d.getSku().equals(sku)) {
                details = d;
            }
        }
        for (UnityIapCallback c : callbacks) c.onIapPurchaseDidStart(sku, details);
        for (com.melteno.unity.iap.UnityIapCallback c : unityCallbacks) c.onIapPurchaseDidStart(sku, details);
        StoreSkuDetails product = details;
        handler.post(() -> {
            StorePurchase purchase = store.purchase(sku);
            if (purchase == null) {
                String error = "billing unavailable";
                for (UnityIapCallback c : callbacks) c.onIapPurchaseDidFail(sku, product, error, UnityBillingError.BILLING_UNAVAILABLE);
                for (com.melteno.unity.iap.UnityIapCallback c : unityCallbacks) c.onIapPurchaseDidFail(sku, product, error);
                return;
            }
            own(purchase);
            for (UnityIapCallback c : callbacks) c.onIapPurchaseDidFinish(purchase, product);
            for (com.melteno.unity.iap.UnityIapCallback c : unityCallbacks) c.onIapPurchaseDidFinish(purchase, product);
        });
    }
}
