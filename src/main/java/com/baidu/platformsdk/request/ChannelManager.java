/*
 * Decides which channel string the app reports and keeps it across launches in a private app file.
 * init reads the stored value, compares it with the channel read from the installed APK's
 * metadata, and saves the APK value when the two differ. init must therefore run before getChannel
 * can return anything but the "60000" fallback. getMetaValue reads other metadata entries from the
 * same APK file.
 */
package com.baidu.platformsdk.request;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.channel.ApkMetaInfo;
import com.baidu.channel.ApkMetaReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class ChannelManager {

    private String channel;

    /**
     * Decodes as UTF-8 only what one read call returns, at most 256 bytes, then trims it. On an
     * empty stream read returns -1, the String constructor throws, and the catch leaves "" as the
     * result; the stream is closed on every path.
     */
    private static String readText(InputStream in) {
        String ret = "";
        try {
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            ret = new String(buffer, 0, len, "utf-8");
            ret = ret.trim();
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        }
        return ret;
    }

    private static boolean writeChannel(Context context, String channel) {
        try {
            // MODE_PRIVATE replaces any earlier content, so the file holds only the latest
            // channel; a failure returns false, which init does not check.
            FileOutputStream fos = context.openFileOutput("bdp_channel",
                    Context.MODE_PRIVATE);
            fos.write(channel.getBytes("utf-8"));
            fos.flush();
            fos.close();
            return true;
        } catch (Exception exp) {
            exp.printStackTrace();
            return false;
        }
    }

    private static String readChannel(Context context) {
        try {
            // On first run the file does not exist, so openFileInput throws and the stored channel
            // reads as "".
            InputStream in = context.openFileInput("bdp_channel");
            return readText(in);
        } catch (IOException exp) {
            exp.printStackTrace();
            return "";
        }
    }

    /**
     * Returns null when there is no ApplicationInfo or when anything is thrown while reading
     * sourceDir.
     */
    @Nullable
    private static String getApkPath(@NonNull Context context) {
        String apkFile = null;
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (appInfo == null) {
                return null;
            }
            apkFile = appInfo.sourceDir;
        } catch (Throwable t) {
        }
        return apkFile;
    }

    /**
     * Falls back to "60000" only when the APK path or its metadata cannot be read; otherwise it
     * returns the metadata channel, which may be empty.
     */
    private static String readApkChannel(@NonNull Context context) {
        String apkFile = getApkPath(context);
        if (TextUtils.isEmpty(apkFile)) {
            return "60000";
        }
        ApkMetaInfo apkMetaInfo = ApkMetaReader.read(new File(apkFile));
        if (apkMetaInfo == null) {
            return "60000";
        }
        return apkMetaInfo.getChannel();
    }

    public String getMetaValue(Context context, String key) {
        String apkFile = getApkPath(context);
        if (TextUtils.isEmpty(apkFile)) {
            return null;
        }
        ApkMetaInfo apkMetaInfo = ApkMetaReader.read(new File(apkFile));
        if (apkMetaInfo == null) {
            return null;
        }
        Map<?, ?> meta = apkMetaInfo.getExtraInfo();
        return (String) meta.get(key);
    }

    public void init(Context context) {
        channel = readChannel(context);
        String currentChannel = readApkChannel(context);
        // Example: stored "a" and APK "b" make the channel "b" and write it to the file, while
        // stored "b" and APK "b" return early with no write.
        if (!TextUtils.isEmpty(currentChannel)) {
            if (currentChannel.equals(channel)) {
                return;
            }
        } else {
            currentChannel = "60000";
        }
        channel = currentChannel;
        writeChannel(context, channel);
    }

    /**
     * The context is not used; an unset or empty channel yields "60000".
     */
    public String getChannel(Context context) {
        String currentChannel = channel;
        if (TextUtils.isEmpty(currentChannel)) {
            return "60000";
        }
        return currentChannel;
    }

}
