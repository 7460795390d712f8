/*
 * Receives login outcomes from WanGame.login; no method of WanGame calls onLogout.
 */
package com.dalvibex.international.sdk.callback;

import com.dalvibex.international.sdk.bean.UserInfo;

public interface UserCallback {
    void onLoginSuccess(UserInfo user);

    void onLoginError(String message);

    void onLogout();
}
