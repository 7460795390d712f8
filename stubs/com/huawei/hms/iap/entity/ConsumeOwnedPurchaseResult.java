// Stand-in for HMS IAP: consume outcome with the consumed purchase data.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
    private final int returnCode;
    private final String consumePurchaseData;

    public ConsumeOwnedPurchaseResult(int returnCode, String consumePurchaseData) {
        this.returnCode = returnCode;
        this.consumePurchaseData = consumePurchaseData;
    }

    public int getReturnCode() { return returnCode; }

    public String getConsumePurchaseData() { return consumePurchaseData; }
}
