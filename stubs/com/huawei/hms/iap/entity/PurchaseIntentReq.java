// Stand-in for HMS IAP: checkout request (the price type is ignored).
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {
    private String productId;
    private String developerPayload;

    public void setPriceType(int priceType) {}

    public void setProductId(String productId) { this.productId = productId; }

    public String getProductId() { return productId; }

    public void setDeveloperPayload(String developerPayload) { this.developerPayload = developerPayload; }

    public String getDeveloperPayload() { return developerPayload; }
}
