// Stand-in for HMS JOS: app client init and an update check that finds no update.
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class JosApps {
    public static Client getJosAppsClient(Activity activity, AuthHuaweiId account) { return new Client(); }

    public static Client getAppUpdateClient(Activity activity) { return new Client(); }

    /** Serves as both the JosApps client and the app update client. */
    public static class Client {
        public void init() {}

        /**
         * Answers before returning here; HMS asks AppGallery and answers later.
         */
        public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
            callback.onUpdateInfo(new Intent().putExtra("status", 3));
        }
    }
}
