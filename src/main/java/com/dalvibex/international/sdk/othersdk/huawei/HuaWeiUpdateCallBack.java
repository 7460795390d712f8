/*
 * Receives the result of the update check started in HuaWeiSdk.init and only logs it. No update is
 * offered or installed here.
 */
package com.dalvibex.international.sdk.othersdk.huawei;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.io.Serializable;

public class HuaWeiUpdateCallBack implements CheckUpdateCallBack {

    /**
     * The activity is accepted but not kept.
     */
    public HuaWeiUpdateCallBack(Activity activity) {
    }

    @Override
    public void onUpdateInfo(Intent intent) {
        // A null intent logs nothing. A non-null one counts as a successful check only when its
        // extra holds an ApkUpgradeInfo.
        if (intent != null) {
            Serializable info = intent.getSerializableExtra("updatesdk_update_info");

            if (info instanceof ApkUpgradeInfo) {
                LogUtil.i("check update success");
            } else {
                LogUtil.i("check update failed");
            }
        }
    }

    /**
     * A market install intent and both store errors are all logged as failed checks.
     */
    @Override
    public void onMarketInstallInfo(Intent intent) {
        Log.w("AppUpdateManager", "info not instanceof ApkUpgradeInfo");
        LogUtil.i("check update failed");
    }

    @Override
    public void onMarketStoreError(int i) {
        LogUtil.i("check update failed");
    }

    @Override
    public void onUpdateStoreError(int i) {
        LogUtil.i("check update failed");
    }
}
