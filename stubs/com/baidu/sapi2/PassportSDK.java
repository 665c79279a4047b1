/* Stand-in for the Passport sign-in service (not rebuilt): just enough for the SDK's login code to run. */
package com.baidu.sapi2;

import com.baidu.sapi2.dto.WebSocialLoginDTO;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.baidu.sapi2.utils.enums.SocialType;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A login signs in a new account made up from the login kind, keeps it as SapiAccountManager's
 * session, then calls beforeSuccess and onSuccess. Only failNextLogin makes a login fail.
 */
public class PassportSDK {
    private static final PassportSDK INSTANCE = new PassportSDK();
    private final AtomicInteger accounts = new AtomicInteger();
    private boolean failNext;
    private String failMessage;

    public static PassportSDK getInstance() {
        return INSTANCE;
    }

    /** For tests: the next login fails with this message (null or empty too). */
    public synchronized void failNextLogin(String message) {
        failNext = true;
        failMessage = message;
    }

    public void loadThirdPartyLogin(WebAuthListener listener, WebSocialLoginDTO dto) {
        startLogin(listener, dto.socialType.name());
    }

    public void loadThirdPartyLogin(WebAuthListener listener, SocialType socialType) {
        startLogin(listener, socialType.name());
    }

    public void startLogin(WebAuthListener listener, String kind) {
        synchronized (this) {
            if (failNext) {
                failNext = false;
                listener.onFailure(new WebAuthResult(failMessage));
                return;
            }
        }
        int n = accounts.incrementAndGet();
        SapiAccount account = new SapiAccount();
        account.uid = kind + "-" + n;
        account.username = kind + "_user" + n;
        account.bduss = UUID.randomUUID().toString();
        SapiAccountManager.getInstance().session = account;
        listener.beforeSuccess(account);
        listener.onSuccess(new WebAuthResult(null));
    }
}
