// Stand-in for HMS IAP: a product found by the product query.
package com.huawei.hms.iap.entity;

public class ProductInfo {
    private final String productId;

    public ProductInfo(String productId) { this.productId = productId; }

    public String getProductId() { return productId; }
}
