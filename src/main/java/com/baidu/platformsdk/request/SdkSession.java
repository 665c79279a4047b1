/*
 * Holds one process-wide instance whose two fields are volatile, so any thread sees the latest
 * values.
 */
package com.baidu.platformsdk.request;

/**
 * The visitor's session with the game server, and whether it still needs the session check
 * (from sign-in until a NetResult check passes).
 */
public final class SdkSession {
    private static final SdkSession INSTANCE = new SdkSession();
    private volatile String sessionId;
    private volatile boolean checkRequired;

    private SdkSession() {
    }

    public static SdkSession getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isCheckRequired() {
        return checkRequired;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        // Any new id, null included, makes the check required again.
        this.checkRequired = true;
    }

    /**
     * Package-private, so only the request package can clear the flag.
     */
    void setChecked() {
        checkRequired = false;
    }
}
