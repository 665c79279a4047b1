/*
 * Receives a login's outcome: code, message and optional content.
 */
package com.baidu.platformsdk.login;

public interface LoginCallback {
    void onLoginResult(int errorCode, String msg, Object content);
}
