/*
 * Receives the player's confirmation in WanGame.exit; only OK calls it.
 */
package com.dalvibex.international.sdk.callback;

public interface ExitCallback {
    void onSuccess();
}
