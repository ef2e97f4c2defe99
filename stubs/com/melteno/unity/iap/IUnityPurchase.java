// Stand-in for the maker's billing library, Java-side API: a purchase.
package com.melteno.unity.iap;

public interface IUnityPurchase {
    String getOriginalJson();

    String getSku();
}
