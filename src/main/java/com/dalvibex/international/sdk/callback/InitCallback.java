/*
 * Told whether WanGame.init's server activation succeeded; onError gets the server's message.
 */
package com.dalvibex.international.sdk.callback;

public interface InitCallback {
    void onSuccess();

    void onError(String message);
}
