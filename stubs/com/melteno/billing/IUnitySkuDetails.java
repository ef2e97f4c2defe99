// Stand-in for the maker's billing library: a product's price in micros of its currency.
package com.melteno.billing;

public interface IUnitySkuDetails {
    long getPriceAmountMicros();

    String getPriceCurrencyCode();
}
