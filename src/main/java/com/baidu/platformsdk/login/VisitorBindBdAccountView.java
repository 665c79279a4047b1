/*
 * Builds the view that upgrades a visitor account by signing in with Baidu, WeChat or QQ and then
 * binding that account to the visitor. A tap on any of the three buttons shows loading and waits
 * for AccountApi.ensureReady before starting the matching login. This class is the LoginCallback
 * for every route. A successful login leads to bindAccount, which sends the current SapiAccount
 * session's username, bduss and uid to AccountApi.bindVisitorAccount. The result then goes to the
 * ResultListener, except for code 95, which shows a verification prompt instead.
 */
package com.baidu.platformsdk.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.account.AccountApi;
import com.baidu.platformsdk.account.ActionCallback;
import com.baidu.platformsdk.controller.LoginHost;
import com.baidu.platformsdk.login.verify.VerifyCallback;
import com.baidu.platformsdk.login.verify.VerifyPromptHelper;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.utils.EventTracker;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.ToastUtils;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

public class VisitorBindBdAccountView implements View.OnTouchListener, LoginCallback {
    private Context context;
    private boolean bindFlag;
    private LinearLayout loginButton;
    private LoginHost host;
    private int mode;
    private ResultListener listener;
    private View rootView;
    private LinearLayout wxLoginButton;
    private LinearLayout qqLoginButton;

    public VisitorBindBdAccountView(LoginHost host, boolean bindFlag, ResultListener listener) {
        this.host = host;
        this.bindFlag = bindFlag;
        this.listener = listener;
        this.mode = 1;
        initView();
    }

    /**
     * One shared click listener serves all three buttons and picks the route by comparing the
     * tapped view's identity inside onReady.
     */
    private void bindClickListeners() {
        this.loginButton.setOnTouchListener(this);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ActionCallback action = new ActionCallback(VisitorBindBdAccountView.this.context) {
                    @Override
                    protected void onReady(Context context) {
                        // Loading is hidden right after the chosen login has been started, not
                        // when it finishes. Each login route reports back through onLoginResult.
                        if (view == VisitorBindBdAccountView.this.loginButton) {
                            VisitorBindBdAccountView.this.startBaiduLogin();
                        } else if (view == VisitorBindBdAccountView.this.wxLoginButton) {
                            // A fresh ThirdPartyLoginFlow is made per tap. Argument 2 selects the
                            // guest_up_* tracking events.
                            new ThirdPartyLoginFlow(VisitorBindBdAccountView.this.host, VisitorBindBdAccountView.this).loginWithWeChat(2);
                        } else if (view == VisitorBindBdAccountView.this.qqLoginButton) {
                            new ThirdPartyLoginFlow(VisitorBindBdAccountView.this.host, VisitorBindBdAccountView.this).loginWithQQ(2);
                        }
                        VisitorBindBdAccountView.this.host.hideLoading();
                    }

                    @Override
                    protected void onError(Context context, int errorCode, String errorMsg) {
                        ToastUtils.show(context, errorMsg);
                        VisitorBindBdAccountView.this.host.hideLoading();
                    }
                };
                // Loading is shown before ensureReady, and both onReady and onError hide it, so it
                // is cleared on either outcome.
                VisitorBindBdAccountView.this.host.showLoading(null);
                AccountApi.ensureReady(VisitorBindBdAccountView.this.context, action);
            }
        };
        this.loginButton.setOnClickListener(clickListener);
        this.wxLoginButton.setOnClickListener(clickListener);
        this.qqLoginButton.setOnClickListener(clickListener);
        // When LoginConfig disables third-party login, the WeChat and QQ buttons are removed from
        // the layout. Their listeners stay attached but cannot be tapped.
        if (!LoginConfig.isThirdPartyLoginEnabled()) {
            this.qqLoginButton.setVisibility(View.GONE);
            this.wxLoginButton.setVisibility(View.GONE);
        }
        enableView();
    }

    private void startBaiduLogin() {
        EventTracker.getInstance(this.host.getActivity()).onEvent("guest_up_baidu_click");
        // Passes 8 and this view as the LoginCallback, so the result of the web login arrives in
        // onLoginResult.
        SapiWebActivityNew.startHorizontalScreenLogin(this.host.getActivity(), 8, this);
    }

    /**
     * Binding needs the SapiAccount session left by the login that just finished. With no session,
     * a failure toast is shown, loading is hidden and bindVisitorAccount is never called.
     */
    private void bindAccount() {
        // The loading message is shown before the session check, so the null-session path must
        // hide it itself.
        this.host.showLoadingMessage(ResourceIds.getStringId(this.host.getContext(), "bdp_dialog_loading_login"));
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        if (session == null) {
            String errorMsg = this.host.getActivity().getString(ResourceIds.getStringId(this.host.getActivity(), "bdp_error_fail_login"));
            ToastUtils.show(this.host.getContext(), errorMsg);
            this.host.hideLoading();
            return;
        }
        String bduss = session.bduss;
        final String username = session.username;
        String uid = session.uid;
        AccountApi.bindVisitorAccount(this.host.getContext(), username, bduss, uid, new ICallback<Object>() {
            @Override
            public void onCallback(int errorCode, String msg, Object content) {
                VisitorBindBdAccountView.this.host.hideLoading();
                // Routing by code: 0 logs the success event, then notifies the listener. 95 only
                // shows the verify prompt and never reaches the listener. 80030 runs
                // AccountLimitHandler, then notifies the listener. Any other code goes straight to
                // the listener. A null listener stops every path before onResult.
                if (errorCode == 0) {
                    EventTracker.getInstance(VisitorBindBdAccountView.this.host.getActivity()).onEvent("guest_up_baidu_success");
                    if (VisitorBindBdAccountView.this.listener == null) {
                        return;
                    }
                } else if (errorCode == 95) {
                    VerifyPromptHelper.show(VisitorBindBdAccountView.this.host.getActivity(), msg, new VerifyCallback() {
                        @Override
                        public void onCallback() {
                        }
                    });
                    return;
                } else if (errorCode == 80030) {
                    // Uses the username captured from the session before the request, which is why
                    // it is declared final.
                    AccountLimitHandler.handle(VisitorBindBdAccountView.this.host.getActivity(), username);
                    if (VisitorBindBdAccountView.this.listener == null) {
                        return;
                    }
                } else if (VisitorBindBdAccountView.this.listener == null) {
                    return;
                }
                VisitorBindBdAccountView.this.listener.onResult(errorCode, msg, content);
            }
        });
    }

    private void enableView() {
        this.loginButton.setEnabled(true);
    }

    protected final void initView() {
        this.context = this.host.getContext();
        this.rootView = LayoutInflater.from(this.context).inflate(ResourceIds.getLayoutId(this.context, "bdp_view_controller_account_visitor_bind_bd_account"), null);
        this.loginButton = this.rootView.findViewById(ResourceIds.getId(this.context, "btnLogin"));
        this.wxLoginButton = this.rootView.findViewById(ResourceIds.getId(this.context, "btnOtherLoginWx"));
        this.qqLoginButton = this.rootView.findViewById(ResourceIds.getId(this.context, "btnOtherLoginQQ"));
        bindClickListeners();
    }

    @Override
    public void onLoginResult(int errorCode, String msg, Object content) {
        if (errorCode == 0) {
            bindAccount();
            return;
        }
        Logger.error("GameCenterKit", "pass login fail");
        if (msg == null) {
            msg = this.host.getActivity().getString(ResourceIds.getStringId(this.host.getActivity(), "bdp_error_fail_login"));
        }
        ToastUtils.show(this.host.getContext(), msg);
    }

    public View getView() {
        // The constructor already calls initView, so this inflates again only if rootView is still
        // null.
        if (this.rootView == null) {
            initView();
        }
        return this.rootView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
