/*
 * Splits one result into two hooks and passes each the context given at construction.
 */
package com.baidu.platformsdk.account;

import android.content.Context;

import com.baidu.platformsdk.ICallback;

/**
 * A callback for a step that must be ready before an action: code 0 calls onReady, any other
 * code onError.
 */
public abstract class ActionCallback implements ICallback<Object> {
    private final Context context;

    public ActionCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onCallback(int resultCode, String resultDesc, Object extraData) {
        if (resultCode == 0) {
            onReady(context);
        } else {
            // Any nonzero code, negative ones included, lands here, and the extra data is dropped.
            onError(context, resultCode, resultDesc);
        }
    }

    protected abstract void onReady(Context context);

    protected abstract void onError(Context context, int errorCode, String errorMsg);
}
