// Stand-in for the maker's billing library: a purchase.
package com.melteno.billing;

public interface IUnityPurchase {
    int getQuantity();

    boolean isTestOrder();

    String getOrderId();

    String getSku();
}
