/*
 * Holds whether third-party login is on, for the whole process.
 */
package com.baidu.platformsdk.login;

/**
 * The game's login settings.
 */
public final class LoginConfig {
    /**
     * Starts true; volatile so a change from any thread is seen by the next read.
     */
    private static volatile boolean thirdPartyLoginEnabled = true;

    private LoginConfig() {
    }

    public static boolean isThirdPartyLoginEnabled() {
        return thirdPartyLoginEnabled;
    }

    public static void setThirdPartyLoginEnabled(boolean enabled) {
        thirdPartyLoginEnabled = enabled;
    }
}
