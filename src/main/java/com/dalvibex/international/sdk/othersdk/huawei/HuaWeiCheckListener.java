package com.dalvibex.international.sdk.othersdk.huawei;

/**
 * Listens to the verification of owned purchases; checkPurchases hands it on as a pay listener.
 */
public interface HuaWeiCheckListener extends HuaWeiPayListener {
}
