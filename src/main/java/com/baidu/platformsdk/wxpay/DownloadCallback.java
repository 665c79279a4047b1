/*
 * Receives a download's return code and the saved file's path.
 */
package com.baidu.platformsdk.wxpay;

public interface DownloadCallback {
    void onComplete(int retCode, String completePath);
}
