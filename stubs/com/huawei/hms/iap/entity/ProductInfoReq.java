// Stand-in for HMS IAP: product query request (the price type is ignored).
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoReq {
    private List<String> productIds;

    public void setPriceType(int priceType) {}

    public void setProductIds(List<String> productIds) { this.productIds = productIds; }

    public List<String> getProductIds() { return productIds; }
}
