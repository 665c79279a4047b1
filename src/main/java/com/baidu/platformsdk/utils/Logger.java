/*
 * Thin wrappers over android.util.Log at the debug, warning and error levels, each taking a tag
 * and a message.
 */
package com.baidu.platformsdk.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
