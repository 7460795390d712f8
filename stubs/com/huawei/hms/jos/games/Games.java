// Stand-in for HMS Games: hands out the players client.
package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class Games {
    public static PlayersClientImpl getPlayersClient(Activity activity, AuthHuaweiId account) { return new PlayersClientImpl(); }
}
