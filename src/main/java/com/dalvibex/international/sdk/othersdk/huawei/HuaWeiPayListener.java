/*
 * Two-outcome listener for Huawei pay; HuaWeiCheckListener extends it for purchase checks.
 */
package com.dalvibex.international.sdk.othersdk.huawei;

public interface HuaWeiPayListener {
    void onSuccess();

    void onError(String message);
}
