/*
 * Builds and shows an AlertDialog with the message and a single OK button.
 */
package com.baidu.platformsdk.login.verify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows the server's verification message; closing it calls the callback.
 */
public final class VerifyPromptHelper {
    private VerifyPromptHelper() {
    }

    public static void show(Activity activity, String msg, final VerifyCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        callback.onCallback();
                    }
                })
                .show();
    }
}
