/*
 * Returns a callback that posts each result to a Handler on the main looper, where the wrapped
 * callback receives it.
 */
package com.baidu.platformsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Delivers a callback's results on the main thread, whatever thread reports them.
 */
public final class CallbackWrapper {
    private CallbackWrapper() {
    }

    public static <T> ICallback<T> wrap(final ICallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        return new ICallback<T>() {
            @Override
            public void onCallback(final int resultCode, final String resultDesc, final T extraData) {
                // post always queues, so delivery happens later even when the result is reported
                // on the main thread, and results keep their order.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCallback(resultCode, resultDesc, extraData);
                    }
                });
            }
        };
    }
}
