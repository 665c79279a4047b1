/*
 * Builds a vertical screen of the two bind views and a result text, then asks AccountApi to make
 * the guest ready. A successful sign-in only raises guestReady, and a failed one goes through
 * onResult like any view's result. The activity serves the views as their LoginHost, keeping at
 * most one ProgressDialog, and as their ResultListener. Each result appends one line and bumps
 * resultCount, so a caller that polls the count can tell when a new result has arrived.
 */
package example;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.account.AccountApi;
import com.baidu.platformsdk.account.ActionCallback;
import com.baidu.platformsdk.controller.LoginHost;
import com.baidu.platformsdk.login.ResultListener;
import com.baidu.platformsdk.login.VisitorBindBdAccountView;
import com.baidu.platformsdk.login.VisitorBindRegPhoneView;

/**
 * A game's guest-upgrade screen: it signs its guest in, shows the SDK's two upgrade views, is their
 * LoginHost (loading shown with a plain dialog) and shows each result.
 */
public class ExampleActivity extends Activity implements LoginHost, ResultListener {
    private ProgressDialog loading;
    private TextView results;
    /**
     * Volatile because the test thread reads it while the main thread sets it.
     */
    volatile boolean guestReady;
    volatile int resultCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The activity is passed as both the first and the third argument, and it implements both
        // LoginHost and ResultListener.
        root.addView(new VisitorBindBdAccountView(this, true, this).getView());
        root.addView(new VisitorBindRegPhoneView(this, true, this).getView());
        results = new TextView(this);
        root.addView(results);
        setContentView(root);
        AccountApi.ensureReady(this, new ActionCallback(this) {
            @Override
            protected void onReady(Context context) {
                guestReady = true;
            }

            @Override
            protected void onError(Context context, int errorCode, String errorMsg) {
                onResult(errorCode, errorMsg, null);
            }
        });
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading(String message) {
        // Dismissing the previous dialog first keeps only one on screen; hideLoading clears the
        // field, so a later hide does nothing.
        hideLoading();
        loading = ProgressDialog.show(this, null, message);
    }

    @Override
    public void showLoadingMessage(int resId) {
        showLoading(getString(resId));
    }

    @Override
    public void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    @Override
    public void onResult(int errorCode, String msg, Object content) {
        // For example, (0, "", null) gives "result: 0  null", with two spaces around the empty
        // message.
        String line = "result: " + errorCode + " " + msg + " " + content;
        results.append(line + "\n");
        System.out.println(line);
        resultCount++;
    }
}
