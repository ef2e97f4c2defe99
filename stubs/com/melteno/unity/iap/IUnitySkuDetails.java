// Stand-in for the maker's billing library, Java-side API: a product and its price.
package com.melteno.unity.iap;

public interface IUnitySkuDetails {
    String getSku();

    String getPrice();
}
