/*
 * Plain holder for a purchase's order id, product id and purchase token, each set and read through
 * its own accessor; ApiManager.googleValidate takes these same three values as separate arguments.
 */
package com.solnevik.api.config;

/**
 * The fields of Google Play's purchase JSON that the backend needs.
 */
public class PurchaseBean {
    private String orderId;
    private String productId;
    private String purchaseToken;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
