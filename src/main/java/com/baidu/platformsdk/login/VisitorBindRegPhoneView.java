/*
 * Builds the view that binds a visitor account to a newly registered account. The register button
 * opens SapiWebActivityNew with argument 5 and this class as the LoginCallback. A successful
 * result leads to bindAccount, which reads the SapiAccount session and passes its username, bduss
 * and uid to AccountApi.bindVisitorAccount. The result reaches the ResultListener, except for code
 * 95, which shows a verification prompt. Login failures are shown only as a toast.
 */
package com.baidu.platformsdk.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.account.AccountApi;
import com.baidu.platformsdk.controller.LoginHost;
import com.baidu.platformsdk.login.verify.VerifyCallback;
import com.baidu.platformsdk.login.verify.VerifyPromptHelper;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

public class VisitorBindRegPhoneView implements View.OnClickListener, LoginCallback {
    private Context context;
    private boolean bindFlag;
    private Button regButton;
    private LoginHost host;
    private ResultListener listener;
    private View view;

    public VisitorBindRegPhoneView(LoginHost host, boolean bindFlag, ResultListener listener) {
        this.host = host;
        this.bindFlag = bindFlag;
        this.listener = listener;
        initView();
    }

    /**
     * The binding uses the session's username, bduss and uid. The loading message is shown first,
     * so the null-session path hides it before returning.
     */
    private void bindAccount(String username) {
        this.host.showLoadingMessage(ResourceIds.getStringId(this.context, "bdp_dialog_loading_account_created_login"));
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        if (session == null) {
            String errorMsg = this.host.getActivity().getString(ResourceIds.getStringId(this.host.getActivity(), "bdp_error_fail_login"));
            ToastUtils.show(this.host.getContext(), errorMsg);
            this.host.hideLoading();
            return;
        }
        String bduss = session.bduss;
        final String sessionUsername = session.username;
        String uid = session.uid;
        AccountApi.bindVisitorAccount(this.context, sessionUsername, bduss, uid, new ICallback<Object>() {
            @Override
            public void onCallback(int errorCode, String msg, Object content) {
                VisitorBindRegPhoneView.this.host.hideLoading();
                // Same routing as the Baidu bind view but with no success event: 95 shows the
                // verify prompt and stops. 80030 calls AccountLimitHandler and then the listener.
                // Other codes, including 0, go to the listener when it is not null.
                if (errorCode == 0) {
                    if (VisitorBindRegPhoneView.this.listener == null) {
                        return;
                    }
                } else if (errorCode == 95) {
                    VerifyPromptHelper.show(VisitorBindRegPhoneView.this.host.getActivity(), msg, new VerifyCallback() {
                        @Override
                        public void onCallback() {
                        }
                    });
                    return;
                } else if (errorCode == 80030) {
                    AccountLimitHandler.handle(VisitorBindRegPhoneView.this.host.getActivity(), sessionUsername);
                    if (VisitorBindRegPhoneView.this.listener == null) {
                        return;
                    }
                } else if (VisitorBindRegPhoneView.this.listener == null) {
                    return;
                }
                VisitorBindRegPhoneView.this.listener.onResult(errorCode, msg, content);
            }
        });
    }

    private void initView() {
        this.context = this.host.getContext();
        this.view = LayoutInflater.from(this.context).inflate(ResourceIds.getLayoutId(this.context, "bdp_view_controller_account_visitor_bind_bd_regphone"), null);
        this.regButton = this.view.findViewById(ResourceIds.getId(this.context, "btnReg"));
        bindClickListener();
    }

    private void bindClickListener() {
        this.regButton.setOnClickListener(this);
    }

    public View getView() {
        // The constructor already inflated the view, so this rebuilds it only when view is null.
        if (this.view == null) {
            initView();
        }
        return this.view;
    }

    @Override
    public void onLoginResult(int errorCode, String msg, Object content) {
        if (errorCode == 0) {
            bindAccount("");
            return;
        }
        Logger.error("GameCenterKit", "pass login fail");
        if (msg == null) {
            msg = this.host.getActivity().getString(ResourceIds.getStringId(this.host.getActivity(), "bdp_error_fail_login"));
        }
        ToastUtils.show(this.host.getContext(), msg);
    }

    @Override
    public void onClick(View v) {
        // Only the register button is wired to this listener, and the check ignores any other view
        // passed in.
        if (v == this.regButton) {
            SapiWebActivityNew.startHorizontalScreenLogin(this.host.getActivity(), 5, this);
        }
    }
}
