/*
 * Holds what the game gives for a purchase, filled through setters. Only extraInfo and productId
 * can be read back here; money, product name, description and role are only written in this class.
 */
package com.dalvibex.international.sdk.bean;

public class PayInfo {
    private String extraInfo;
    private String money;
    private String productId;
    private String productName;
    private String desc;
    private RoleInfo roleInfo;

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }
}
