/*
 * Receives the Huawei pay listener's outcome, which WanGame.pay passes on unchanged.
 */
package com.dalvibex.international.sdk.callback;

public interface PayCallback {
    void onSuccess();

    void onError(String message);
}
