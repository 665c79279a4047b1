/*
 * One shared instance that logs each event id at debug level under TAG.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;

/**
 * Records the SDK's events through Logger.
 */
public final class EventTracker {
    public static final String TAG = "EventTracker";
    private static final EventTracker INSTANCE = new EventTracker();

    private EventTracker() {
    }

    /**
     * context is not used, and every caller gets the same instance.
     */
    public static EventTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void onEvent(String eventId) {
        Logger.debug(TAG, eventId);
    }
}
