/*
 * Immutable login result given to UserCallback.onLoginSuccess; WanGame fills it with the Huawei
 * player's id, sign and sign timestamp, in that order.
 */
package com.dalvibex.international.sdk.bean;

public class UserInfo {
    private final String uid;
    private final String sign;
    private final String timeStamp;

    public UserInfo(String uid, String sign, String timeStamp) {
        this.uid = uid;
        this.sign = sign;
        this.timeStamp = timeStamp;
    }

    public String getUid() {
        return uid;
    }

    public String getSign() {
        return sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }
}
