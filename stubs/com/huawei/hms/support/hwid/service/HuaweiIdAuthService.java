// Stand-in for HMS account: builds the sign-in screen Intent and signs out.
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

public class HuaweiIdAuthService {
    /** The extras carry the stand-in account; the host returns them to sign it in. */
    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.SIGN_IN")
                .putExtra("openId", "stand-in-player")
                .putExtra("displayName", "Stand-in Player");
    }

    /**
     * Clears the account at once here; HMS completes it through the Task.
     */
    public Task<Void> signOut() {
        HuaweiIdAuthManager.signedIn = null;
        return Task.ok(null);
    }
}
