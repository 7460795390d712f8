/*
 * Decides at run time whether Huawei can be used, by probing for an HMS class through reflection
 * instead of linking to it.
 */
package com.dalvibex.international.sdk.othersdk;

public class SdkManager {

    /**
     * Huawei is usable only when the HMS SDK is packed into the app.
     */
    public static boolean isHuaweiUsable() {
        try {
            Class.forName("com.huawei.hms.api.HuaweiMobileServicesUtil");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
