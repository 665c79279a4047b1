/*
 * An immutable pair built by WeChatInstallChecker.check: the installed version and a status of 0,
 * 1 or 2.
 */
package com.baidu.platformsdk.wxpay;

/**
 * The installed WeChat: its version (0 when absent) and a status, 2 or more when it is usable.
 */
public class WeChatVersionInfo {
    private final int installedVersion;
    private final int status;

    public WeChatVersionInfo(int installedVersion, int status) {
        this.installedVersion = installedVersion;
        this.status = status;
    }

    public int getInstalledVersion() {
        return installedVersion;
    }

    public int getStatus() {
        return status;
    }
}
