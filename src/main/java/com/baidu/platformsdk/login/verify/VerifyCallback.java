/*
 * Called once the verification prompt has been closed.
 */
package com.baidu.platformsdk.login.verify;

public interface VerifyCallback {
    void onCallback();
}
