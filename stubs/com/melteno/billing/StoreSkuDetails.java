// Stand-in for the maker's billing library: a product as the store answers it, seen by both APIs.
package com.melteno.billing;

public class StoreSkuDetails implements IUnitySkuDetails, com.melteno.unity.iap.IUnitySkuDetails {
    private final String sku;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    public StoreSkuDetails(String sku, String price, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    @Override
    public String getSku() {
        return sku;
    }

    @Override
    public String getPrice() {
        return price;
    }

    @Override
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    @Override
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
