/*
 * startHorizontalScreenLogin parks the callback in a static field, since an Intent can't carry it,
 * and starts this activity with the login type as an extra. onCreate takes the callback, clears
 * the field and starts the PassportSDK login with "web" plus the type; type 2, for example, gives
 * "web2". Only one callback can wait at a time, so a second start before onCreate replaces the
 * first.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.platformsdk.login.LoginCallback;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;

/**
 * The web login screen, in landscape. It signs in through PassportSDK and reports (0, "", null) or
 * the failure to the LoginCallback it was started for, then finishes.
 */
public class SapiWebActivityNew extends Activity {
    public static final String EXTRA_TYPE = "login_type";
    private static LoginCallback pendingCallback;

    public static void startHorizontalScreenLogin(Activity activity, int type, LoginCallback callback) {
        pendingCallback = callback;
        activity.startActivity(new Intent(activity, SapiWebActivityNew.class).putExtra(EXTRA_TYPE, type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LoginCallback callback = pendingCallback;
        pendingCallback = null;
        PassportSDK.getInstance().startLogin(new WebAuthListener() {
            @Override
            public void beforeSuccess(SapiAccount session) {
            }

            @Override
            public void onSuccess(WebAuthResult result) {
                // The screen finishes before the callback runs, in both outcomes.
                finish();
                callback.onLoginResult(0, "", null);
            }

            @Override
            public void onFailure(WebAuthResult result) {
                finish();
                // A failure always reports code -1001, with the result's own message.
                callback.onLoginResult(-1001, result.getResultMsg(), null);
            }
        }, "web" + getIntent().getIntExtra(EXTRA_TYPE, 0));
    }
}
