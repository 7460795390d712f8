// Stand-in for HMS IAP: owned purchases query request (the price type is ignored).
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    /**
     * HMS picks consumables, non-consumables or subscriptions by this value.
     */
    public void setPriceType(int priceType) {}
}
