/*
 * Exercises VisitorBindBdAccountView and VisitorBindRegPhoneView by tapping their buttons inside a
 * Robolectric activity and following each login through to the listener. Baidu login and
 * registration start SapiWebActivityNew, which openLoginScreen launches by hand, while WeChat and
 * QQ go straight through PassportSDK. setUp turns third-party login back on before every test,
 * because LoginConfig's flag is static and one test turns it off. Results are read from the
 * Recorder's count and code, and Host's shown and hidden counters must match once a flow ends.
 */
package com.baidu.platformsdk.login;

import static com.baidu.platformsdk.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.TestSupport;
import com.baidu.platformsdk.TestSupport.Host;
import com.baidu.platformsdk.TestSupport.Recorder;
import com.baidu.platformsdk.request.SdkSession;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.wxpay.WeChatInstallChecker;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VisitorBindViewTest {
    private Host host;
    private final Recorder listener = new Recorder();

    @Before
    public void setUp() throws Exception {
        TestSupport.newVisitor();
        LoginConfig.setThirdPartyLoginEnabled(true);
        host = new Host(Robolectric.buildActivity(Activity.class).setup().get());
        TestSupport.installWeChat(host.activity, WeChatInstallChecker.MIN_VERSION);
    }

    private View tap(View root, String id) {
        View button = root.findViewById(ResourceIds.getId(host.activity, id));
        button.performClick();
        return button;
    }

    /** Opens the login screen that the tap started, as Android would, and checks its type. */
    private void openLoginScreen(int type) {
        // peekNextStartedActivity leaves the intent in place, so the wait does not consume it;
        // getNextStartedActivity then takes it, which lets a later call see the next start.
        await(() -> shadowOf(host.activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(type, intent.getIntExtra(SapiWebActivityNew.EXTRA_TYPE, 0));
        // Robolectric does not run started activities on its own, so the login screen's code runs
        // only once it is built here from the captured intent.
        Robolectric.buildActivity(SapiWebActivityNew.class, intent).setup();
    }

    private void awaitResult(int count, int code) {
        // This waits for at least count callbacks and then asserts exactly count, so an extra
        // callback that arrived by then fails the test.
        await(() -> listener.count >= count);
        assertEquals(count, listener.count);
        assertEquals(code, listener.code);
    }

    private View accountView() {
        return new VisitorBindBdAccountView(host, true, listener).getView();
    }

    @Test
    public void baiduLoginBindsTheVisitor() {
        tap(accountView(), "btnLogin");
        openLoginScreen(8);
        awaitResult(1, 0);
        // Each loading indicator shown during the bind must have been hidden again.
        assertEquals(host.shown, host.hidden);
    }

    @Test
    public void weChatLoginBindsTheVisitor() {
        tap(accountView(), "btnOtherLoginWx");
        awaitResult(1, 0);
        // PassportSDK.startLogin names accounts after the social type, as WEIXIN-n, so the
        // session's prefix shows which login ran.
        assertTrue(SapiAccountManager.getInstance().getSession().uid.startsWith("WEIXIN"));
    }

    @Test
    public void qqLoginBindsTheVisitor() {
        tap(accountView(), "btnOtherLoginQQ");
        awaitResult(1, 0);
        assertTrue(SapiAccountManager.getInstance().getSession().uid.startsWith("QQ_SSO"));
    }

    @Test
    public void registrationBindsTheVisitor() {
        TestSupport.signIn(host.activity);
        tap(new VisitorBindRegPhoneView(host, true, listener).getView(), "btnReg");
        openLoginScreen(5);
        awaitResult(1, 0);
    }

    @Test
    public void thirdPartyButtonsAreGoneWhenTurnedOff() {
        // Turning the flag off before the view is built must hide both third-party buttons and
        // keep the Baidu login button.
        LoginConfig.setThirdPartyLoginEnabled(false);
        View root = accountView();
        assertEquals(View.GONE, root.findViewById(ResourceIds.getId(host.activity, "btnOtherLoginWx")).getVisibility());
        assertEquals(View.GONE, root.findViewById(ResourceIds.getId(host.activity, "btnOtherLoginQQ")).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(ResourceIds.getId(host.activity, "btnLogin")).getVisibility());
    }

    @Test
    public void loginFailureAndMissingSessionToast() {
        View root = accountView();
        PassportSDK.getInstance().failNextLogin("wrong password");
        tap(root, "btnLogin");
        openLoginScreen(8);
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());

        // A null message must fall back to the fixed login-failed text, as the given message did
        // in the toast just above.
        PassportSDK.getInstance().failNextLogin(null);
        tap(root, "btnLogin");
        openLoginScreen(8);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());

        // With the Passport session cleared, a login result has no account to bind, so both views
        // are expected to show the fixed toast and never call the listener.
        SapiAccountManager.getInstance().logout();
        new VisitorBindBdAccountView(host, true, listener).onLoginResult(0, "", null);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        new VisitorBindRegPhoneView(host, true, listener).onLoginResult(0, "", null);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, listener.count);
        assertEquals(host.shown, host.hidden);
    }

    @Test
    public void alreadyBoundVisitorIsAskedToVerifyAndAccountAtLimitIsReported() throws Exception {
        VisitorBindBdAccountView view = new VisitorBindBdAccountView(host, true, listener);
        tap(view.getView(), "btnLogin");
        openLoginScreen(8);
        awaitResult(1, 0);

        // GameServer answers a bind for a visitor that is already bound with 95 and a message
        // asking to verify; the view is expected to show that message in an AlertDialog without
        // calling the listener.
        view.onLoginResult(0, "", null);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertNotNull(message);
        assertTrue(message.getText().toString().contains("verify"));
        assertEquals(1, listener.count);

        String boundUser = SapiAccountManager.getInstance().getSession().username;
        // Clearing the session id and signing in again makes the next bind run under a new visitor
        // session, while the Passport account and its uid stay the same.
        SdkSession.getInstance().setSessionId(null);
        TestSupport.signIn(host.activity);
        view.onLoginResult(0, "", null);
        // The uid is now bound to another visitor, so the bind is answered with 80030, whose
        // message names the username; the listener gets that code and the toast repeats the name.
        awaitResult(2, 80030);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(boundUser));
    }
}
