// Stand-in for HMS account: hands out the service and reads the sign-in screen's result.
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {
    /** The signed-in account, or null; read by Games and IAP. */
    public static AuthHuaweiId signedIn;

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) { return new HuaweiIdAuthService(); }

    /**
     * Signs in whoever the extras name, unchecked, here; HMS reads the account its sign-in screen
     * returns.
     */
    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("openId") == null) {
            return Task.fail(new ApiException(new Status(2012)));
        }
        signedIn = new AuthHuaweiId(data.getStringExtra("openId"), data.getStringExtra("displayName"));
        return Task.ok(signedIn);
    }
}
