/*
 * One shared instance; reportTimeout writes a warning under the tag StatsReporter that names the
 * act and the URL.
 */
package com.baidu.platformsdk.login;

import com.baidu.platformsdk.utils.Logger;

/**
 * Records request statistics through Logger.
 */
public final class StatsReporter {
    private static final StatsReporter INSTANCE = new StatsReporter();

    private StatsReporter() {
    }

    public static StatsReporter getInstance() {
        return INSTANCE;
    }

    public void reportTimeout(int act, String url) {
        Logger.warn("StatsReporter", "timeout act " + act + " url " + url);
    }
}
