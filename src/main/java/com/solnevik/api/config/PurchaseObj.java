/*
 * Plain holder for one purchase and everything sent with it: the raw purchase data with its
 * signature and public key, a price and currency, the parsed PurchaseBean, and the type and actId
 * that ApiManager.googleValidate also takes. The accessors do no checks, so unset strings stay
 * null and price and type stay 0.
 */
package com.solnevik.api.config;

/**
 * A purchase waiting for the backend's validation, kept as JSON until the backend answers.
 */
public class PurchaseObj {
    private String publicKey;
    private String signature;
    private String purchaseData;
    /**
     * A long, so no fractional part is kept here; any conversion from a decimal amount happens
     * before the setter is called.
     */
    private long price;
    private String currency;
    private PurchaseBean purchaseBean;
    private int type;
    private String actId;

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public PurchaseBean getPurchaseBean() {
        return purchaseBean;
    }

    public void setPurchaseBean(PurchaseBean purchaseBean) {
        this.purchaseBean = purchaseBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }
}
