/*
 * Runs a WeChat or QQ sign-in through PassportSDK's web login and reports the outcome to a single
 * LoginCallback. Each public login method first logs a click event chosen by loginType, then calls
 * ensureWeChatReady. If WeChat is not ready, a dialog offers to download a package and the login
 * stops there. Otherwise the PassportSDK listener logs success or failure and calls onLoginResult
 * with 0, or with -1001 and a message. The activity, host and callback are captured once in the
 * constructor and shared by every dialog, download and login callback.
 */
package com.baidu.platformsdk.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.baidu.platformsdk.controller.LoginHost;
import com.baidu.platformsdk.pay.channel.plugin.PayChannelJob;
import com.baidu.platformsdk.utils.EventTracker;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.PermissionUtils;
import com.baidu.platformsdk.utils.StringResUtils;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.platformsdk.wxpay.DownloadCallback;
import com.baidu.platformsdk.wxpay.WeChatInstallChecker;
import com.baidu.platformsdk.wxpay.WeChatVersionInfo;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.dto.WebSocialLoginDTO;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.baidu.sapi2.utils.enums.SocialType;

public class ThirdPartyLoginFlow {
    /**
     * Taken from host in the constructor and reused for string lookups, event tracking and the
     * install check.
     */
    Activity activity;
    LoginCallback callback;
    LoginHost host;
    /**
     * Passed unchanged to WeChatInstallChecker.download when the user confirms the install dialog.
     */
    String downloadUrl = "https://cdn.example/v1/plugin/app-release-3.apk";

    public ThirdPartyLoginFlow(LoginHost host, LoginCallback callback) {
        this.host = host;
        this.activity = host.getActivity();
        this.callback = callback;
    }

    /**
     * A positive installed version selects the update wording, and 0 or less selects the
     * not-installed wording. For example, an installed version of 0 gives the not-installed title
     * and the install button text.
     */
    private void showWeChatInstallDialog(WeChatVersionInfo wechatInfo) {
        String title;
        String confirmBtn;
        if (wechatInfo.getInstalledVersion() > 0) {
            title = StringResUtils.getString(activity, "bdp_account_weixin_app_need_update");
            confirmBtn = StringResUtils.getString(activity, "bdp_account_weixin_app_update");
        } else {
            title = StringResUtils.getString(activity, "bdp_account_weixin_app_not_installed");
            confirmBtn = StringResUtils.getString(activity, "bdp_account_weixin_app_install");
        }
        String cancelBtn = StringResUtils.getString(activity, "bdp_account_weixin_pay_by_others");
        ConfirmDialog confirmDialog = new ConfirmDialog(this.activity);
        // The event is logged when the dialog is built, before it is shown, so it counts every
        // prompt whichever button is tapped.
        EventTracker.getInstance(this.activity).onEvent("pay_wechat_install");
        confirmDialog.setButtonA(cancelBtn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                EventTracker.getInstance(ThirdPartyLoginFlow.this.activity).onEvent("pay_wechat_install_cancel");
            }
        }, ConfirmDialog.ButtonType.notSuggestion).setButtonB(confirmBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without install permission the click returns before dismiss, so the dialog stays
                // open and the user can tap again.
                if (!PermissionUtils.checkApkInstallPermission(ThirdPartyLoginFlow.this.host.getActivity())) {
                    return;
                }
                confirmDialog.dismiss();
                ThirdPartyLoginFlow.this.downloadPlugin();
                EventTracker.getInstance(ThirdPartyLoginFlow.this.activity).onEvent("pay_wechat_install_begin");
            }
        }).setContent(title);
        confirmDialog.show();
    }

    /**
     * Any status at or above STATUS_READY passes without UI. A lower status shows the install
     * dialog and returns false, and the caller then abandons the login.
     */
    private boolean ensureWeChatReady() {
        WeChatVersionInfo wechatInfo = WeChatInstallChecker.check(this.activity);
        if (wechatInfo.getStatus() >= WeChatInstallChecker.STATUS_READY) {
            return true;
        }
        showWeChatInstallDialog(wechatInfo);
        return false;
    }

    private void downloadPlugin() {
        Logger.debug(PayChannelJob.class.getSimpleName(), "downloadPlugin .");
        // Loading is shown before the download starts and hidden in onComplete whatever retCode
        // and completePath are.
        this.host.showLoading(null);
        WeChatInstallChecker.download(this.activity, 0, this.downloadUrl, new DownloadCallback() {
            @Override
            public void onComplete(int retCode, String completePath) {
                ThirdPartyLoginFlow.this.host.hideLoading();
            }
        });
    }

    /**
     * loginType 1 logs the login_wx_* events and 2 logs the guest_up_wx_* events. Any other value
     * still runs the login but logs no events.
     */
    public void loginWithWeChat(final int loginType) {
        if (loginType == 1) {
            EventTracker.getInstance(this.activity).onEvent("login_wx_click");
        } else if (loginType == 2) {
            EventTracker.getInstance(this.activity).onEvent("guest_up_wx_click");
        }
        // When WeChat is not ready, the login returns here without calling the callback, so the
        // caller gets no result for this attempt.
        if (!ensureWeChatReady()) {
            return;
        }
        WebSocialLoginDTO socialLoginDTO = new WebSocialLoginDTO();
        socialLoginDTO.socialType = SocialType.WEIXIN;
        PassportSDK.getInstance().loadThirdPartyLogin(new WebAuthListener() {
            @Override
            public void onSuccess(WebAuthResult result) {
                Logger.debug("ThirdPartyLoginFlow", "login onSuccess() ");
                if (loginType == 1) {
                    EventTracker.getInstance(ThirdPartyLoginFlow.this.activity).onEvent("login_wx_success");
                } else if (loginType == 2) {
                    EventTracker.getInstance(ThirdPartyLoginFlow.this.activity).onEvent("guest_up_wx_success");
                }
                // Success always reports code 0 with an empty message and null content. Account
                // data is not passed through the callback.
                ThirdPartyLoginFlow.this.callback.onLoginResult(0, "", null);
            }

            @Override
            public void beforeSuccess(SapiAccount session) {
                Logger.debug("ThirdPartyLoginFlow", "login beforeSuccess()");
            }

            @Override
            public void onFailure(WebAuthResult result) {
                Logger.debug("ThirdPartyLoginFlow", "login onFailed()");
                if (loginType == 1) {
                    EventTracker.getInstance(ThirdPartyLoginFlow.this.activity).onEvent("login_wx_fail");
                } else if (loginType == 2) {
                    EventTracker.getInstance(ThirdPartyLoginFlow.this.activity).onEvent("guest_up_wx_fail");
                }
                String errMsg = result.getResultMsg();
                // TextUtils.isEmpty treats null and "" alike, so either falls back to the fixed
                // message on the next path, still with code -1001.
                if (!TextUtils.isEmpty(errMsg)) {
                    ThirdPartyLoginFlow.this.callback.onLoginResult(-1001, errMsg, null);
                    return;
                }
                ThirdPartyLoginFlow.this.callback.onLoginResult(-1001, "未知错误", null);
            }
        }, socialLoginDTO);
    }

    /**
     * Mirrors loginWithWeChat with qq event names, but passes SocialType.QQ_SSO directly instead
     * of a WebSocialLoginDTO.
     */
    public void loginWithQQ(final int loginType) {
        if (loginType == 1) {
            EventTracker.getInstance(this.activity).onEvent("login_qq_click");
        } else if (loginType == 2) {
            EventTracker.getInstance(this.activity).onEvent("guest_up_qq_click");
        }
        // The same WeChat readiness check gates this flow, and when it fails the install dialog
        // appears and no result is reported.
        if (!ensureWeChatReady()) {
            return;
        }
        PassportSDK.getInstance().loadThirdPartyLogin(new WebAuthListener() {
            @Override
            public void onSuccess(WebAuthResult result) {
                Logger.debug("ThirdPartyLoginFlow", "login onSuccess() ");
                if (loginType == 1) {
                    EventTracker.getInstance(ThirdPartyLoginFlow.this.activity).onEvent("login_qq_success");
                } else if (loginType == 2) {
                    EventTracker.getInstance(ThirdPartyLoginFlow.this.activity).onEvent("guest_up_qq_success");
                }
                ThirdPartyLoginFlow.this.callback.onLoginResult(0, "", null);
            }

            @Override
            public void beforeSuccess(SapiAccount session) {
                Logger.debug("ThirdPartyLoginFlow", "login beforeSuccess()");
            }

            @Override
            public void onFailure(WebAuthResult result) {
                Logger.debug("ThirdPartyLoginFlow", "login onFailed()");
                String errMsg = result.getResultMsg();
                if (loginType == 1) {
                    EventTracker.getInstance(ThirdPartyLoginFlow.this.activity).onEvent("login_qq_fail");
                } else if (loginType == 2) {
                    EventTracker.getInstance(ThirdPartyLoginFlow.this.activity).onEvent("guest_up_qq_fail");
                }
                if (!TextUtils.isEmpty(errMsg)) {
                    ThirdPartyLoginFlow.this.callback.onLoginResult(-1001, errMsg, null);
                    return;
                }
                ThirdPartyLoginFlow.this.callback.onLoginResult(-1001, "未知错误", null);
            }
        }, SocialType.QQ_SSO);
    }
}
