// Stand-in for the maker's billing library: a purchase as the store answers it, seen by both APIs.
package com.melteno.billing;

public class StorePurchase implements IUnityPurchase, com.melteno.unity.iap.IUnityPurchase {
    private final String sku;
    private final String orderId;
    private final int quantity;
    private final boolean testOrder;
    private final String originalJson;

    public StorePurchase(String sku, String orderId, int quantity, boolean testOrder, String originalJson) {
        this.sku = sku;
        this.orderId = orderId;
        this.quantity = quantity;
        this.testOrder = testOrder;
        this.originalJson = originalJson;
    }

    @Override
    public String getSku() {
        return sku;
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public int getQuantity() {
        return quantity;
    }

    @Override
    public boolean isTestOrder() {
        return testOrder;
    }

    @Override
    public String getOriginalJson() {
        return originalJson;
    }
}
