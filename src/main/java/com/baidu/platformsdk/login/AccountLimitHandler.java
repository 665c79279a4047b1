/*
 * Shows a short toast built from a string resource.
 */
package com.baidu.platformsdk.login;

import android.app.Activity;

import com.baidu.platformsdk.utils.StringResUtils;
import com.baidu.platformsdk.utils.ToastUtils;

/**
 * Tells the user that an account is at its binding limit.
 */
public final class AccountLimitHandler {
    private AccountLimitHandler() {
    }

    public static void handle(Activity activity, String username) {
        // The string named bdp_account_limit serves as a String.format pattern, with username as
        // its only argument.
        ToastUtils.show(activity, String.format(StringResUtils.getString(activity, "bdp_account_limit"), username));
    }
}
