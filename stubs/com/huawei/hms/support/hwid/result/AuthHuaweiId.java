// Stand-in for HMS account: a signed-in Huawei account.
package com.huawei.hms.support.hwid.result;

/**
 * Only two fields; HMS's class holds more.
 */
public class AuthHuaweiId {
    private final String openId;
    private final String displayName;

    public AuthHuaweiId(String openId, String displayName) {
        this.openId = openId;
        this.displayName = displayName;
    }

    public String getOpenId() { return openId; }

    public String getDisplayName() { return displayName; }
}
