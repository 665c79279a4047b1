/*
 * A session-check request of act 2 that sends noTime as its only field.
 */
package com.baidu.platformsdk.request;

import android.content.Context;

/**
 * The session check: the game server answers 0 while the visitor's session is valid. A failure
 * of the connection itself (a negative code) may be retried; the server's own refusal may not.
 */
public class NetResult extends ApiRequest<Object> {
    public static final short ACT = 2;
    private final boolean noTime;

    private NetResult(Context context, boolean noTime) {
        super(context, ACT, 0, "noTime", noTime);
        this.noTime = noTime;
    }

    public static NetResult create(Context context, boolean noTime) {
        return new NetResult(context, noTime);
    }

    @Override
    public void handleResponse(byte[] body) {
        super.handleResponse(body);
        if (getResultCode() == 0) {
            // Only code 0 clears the session's check flag; setChecked is package-private, so only
            // this request package controls that flag.
            SdkSession.getInstance().setChecked();
        }
    }

    public boolean needRetry() {
        // Negative codes ask for a retry, including -2 for a cancel and Integer.MIN_VALUE for a
        // decode error; 0 and positive codes do not.
        return getResultCode() < 0;
    }

    public boolean isNoTime() {
        return noTime;
    }
}
