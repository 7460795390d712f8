// Stand-in for HMS Games: a player made from an account, signed with SHA-256.
package com.huawei.hms.jos.games.player;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class Player {
    private final AuthHuaweiId account;
    private final String signTs = String.valueOf(System.currentTimeMillis());

    Player(AuthHuaweiId account) { this.account = account; }

    public String getDisplayName() { return account.getDisplayName(); }

    public String getPlayerId() { return account.getOpenId(); }

    /**
     * Level 1 for every account here; HMS returns the player's own level.
     */
    public int getLevel() { return 1; }

    public String getSignTs() { return signTs; }

    /** Hex SHA-256 of playerId + signTs. */
    public String getPlayerSign() {
        try {
            byte[] data = (getPlayerId() + signTs).getBytes(StandardCharsets.UTF_8);
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
