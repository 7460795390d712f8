/*
 * Gets a publisher request's outcome on the main thread: the body on success, a message otherwise.
 */
package com.dalvibex.international.sdk.callback;

public interface HttpCallback {
    void onHttpSuccess(String result);

    void onHttpError(String errorMsg);
}
