/*
 * Reports a Huawei sign-in: the Player on success, whose id and sign feed UserInfo.
 */
package com.dalvibex.international.sdk.othersdk.huawei;

import com.huawei.hms.jos.games.player.Player;

public interface HuaWeiLoginCallback {
    void onSuccess(Player player);

    void onError(String message);
}
