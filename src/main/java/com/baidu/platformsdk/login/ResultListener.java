/*
 * Receives a finished action's code, message and optional content.
 */
package com.baidu.platformsdk.login;

public interface ResultListener {
    void onResult(int errorCode, String msg, Object content);
}
