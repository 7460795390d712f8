// Stand-in for HMS Games: returns the player of the signed-in account.
package com.huawei.hms.jos.games.player;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

public class PlayersClientImpl {
    public Task<Player> getCurrentPlayer() {
        if (HuaweiIdAuthManager.signedIn == null) {
            return Task.fail(new ApiException(new Status(7400)));
        }
        return Task.ok(new Player(HuaweiIdAuthManager.signedIn));
    }
}
