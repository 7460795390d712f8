// Stand-in for HMS IAP: parses purchase data JSON.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final int purchaseState;

    public InAppPurchaseData(String json) throws JSONException {
        purchaseState = new JSONObject(json).getInt("purchaseState");
    }

    public int getPurchaseState() { return purchaseState; }
}
