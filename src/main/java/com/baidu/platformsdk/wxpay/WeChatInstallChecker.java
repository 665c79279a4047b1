/*
 * check reads the installed version of PACKAGE and classes it against MIN_VERSION as absent, too
 * old or ready. download fetches a file over HTTP on HttpRequester's pool. It then posts the
 * outcome through a main-looper Handler, so the callback always runs on the main thread.
 */
package com.baidu.platformsdk.wxpay;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.platformsdk.request.HttpRequester;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class WeChatInstallChecker {
    public static final String PACKAGE = "com.tencent.mm";
    /** The oldest WeChat version that the login supports. */
    public static final int MIN_VERSION = 1000;
    private static final int STATUS_ABSENT = 0;
    private static final int STATUS_TOO_OLD = 1;
    public static final int STATUS_READY = 2;

    private WeChatInstallChecker() {
    }

    public static WeChatVersionInfo check(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(PACKAGE, 0);
            int version = info.versionCode;
            // For example, versionCode 999 gives STATUS_TOO_OLD, while 1000 or above gives
            // STATUS_READY.
            return new WeChatVersionInfo(version, version >= MIN_VERSION ? STATUS_READY : STATUS_TOO_OLD);
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed: version 0 with STATUS_ABSENT.
            return new WeChatVersionInfo(0, STATUS_ABSENT);
        }
    }

    /**
     * Saves url into the app's files off the main thread, then reports (0, path) or (-1, null) on
     * the main thread.
     */
    public static void download(final Activity activity, final int type, final String url, final DownloadCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        HttpRequester.getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                // Always the same name in the files directory, so each download overwrites the
                // previous file.
                File file = new File(activity.getFilesDir(), "plugin.apk");
                int code = 0;
                HttpURLConnection con = null;
                try {
                    con = NetworkUtils.openConnection(activity, new URL(url));
                    // try-with-resources closes both streams even when a read or a write throws.
                    try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buff = new byte[8192];
                        int l;
                        while ((l = in.read(buff)) != -1) {
                            out.write(buff, 0, l);
                        }
                    }
                } catch (Exception e) {
                    // Any failure, from a bad URL to a broken stream, turns into code -1.
                    Logger.warn("WeChatInstallChecker", "download failed: " + e);
                    code = -1;
                } finally {
                    if (con != null) {
                        // Disconnecting in finally releases the connection on success and failure
                        // alike.
                        con.disconnect();
                    }
                }
                // Copied to finals so that the posted Runnable can capture them.
                final int retCode = code;
                // The path is given only on success; on failure the callback sees null.
                final String path = code == 0 ? file.getAbsolutePath() : null;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(retCode, path);
                    }
                });
            }
        });
    }
}
