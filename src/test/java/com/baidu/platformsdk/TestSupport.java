/*
 * Helpers for Robolectric tests of the SDK. newVisitor shares one game server across tests and
 * resets the session and account state. await runs the main looper until a condition holds, or
 * fails after 10 seconds, and signIn uses it to wait for ensureReady. Recorder plays every
 * callback role, so a test can read the last code, message and thread. Host counts loading calls
 * instead of showing anything.
 */
package com.baidu.platformsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.baidu.platformsdk.account.AccountApi;
import com.baidu.platformsdk.account.ActionCallback;
import com.baidu.platformsdk.controller.LoginHost;
import com.baidu.platformsdk.login.LoginCallback;
import com.baidu.platformsdk.login.ResultListener;
import com.baidu.platformsdk.request.SdkSession;
import com.baidu.platformsdk.request.UrlConfig;
import com.baidu.platformsdk.wxpay.WeChatInstallChecker;
import com.baidu.sapi2.SapiAccountManager;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

public final class TestSupport {
    /**
     * Started on the first newVisitor call, then reused by every later one.
     */
    private static GameServer server;

    private TestSupport() {
    }

    /** A new visitor, with no session and no signed-in account, against the stand-in game server. */
    public static synchronized GameServer newVisitor() throws IOException {
        if (server == null) {
            server = GameServer.start(0);
        }
        // Set on every call, so the URL points at this server whatever was set before.
        UrlConfig.setUnionGameUrl(server.url());
        // Clearing the id also marks the session check as required.
        SdkSession.getInstance().setSessionId(null);
        SapiAccountManager.getInstance().logout();
        return server;
    }

    /** Runs the main looper until done, as the app's main thread would. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        // Unlike RunExample's loop, a timeout here fails the test with "timed out".
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep lets worker threads make progress between looper runs.
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, so await needs no throws clause.
                throw new AssertionError(e);
            }
        }
    }

    /** Installs WeChat (com.tencent.mm) at the given version on the device. */
    public static void installWeChat(Context context, int version) {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WeChatInstallChecker.PACKAGE;
        weChat.versionCode = version;
        // Robolectric's package manager then reports this package, so WeChatInstallChecker.check
        // finds the given versionCode.
        shadowOf(context.getPackageManager()).installPackage(weChat);
    }

    /**
     * Waits until ensureReady answers either way; the code goes into a local Recorder and is never
     * checked, so this also returns after a failed sign-in.
     */
    public static void signIn(Context context) {
        Recorder ready = new Recorder();
        AccountApi.ensureReady(context, new ActionCallback(context) {
            @Override
            protected void onReady(Context context) {
                ready.onCallback(0, "", null);
            }

            @Override
            protected void onError(Context context, int errorCode, String errorMsg) {
                ready.onCallback(errorCode, errorMsg, null);
            }
        });
        await(() -> ready.count > 0);
    }

    /** Records the last result that any of the SDK's callbacks gets. */
    public static class Recorder implements ICallback<Object>, ResultListener, LoginCallback {
        /**
         * Volatile because callbacks may arrive on a thread other than the one the test reads
         * from.
         */
        public volatile int count;
        public volatile int code;
        public volatile String msg;
        /**
         * The thread of the last callback, so a test can check that delivery happened on the main
         * thread.
         */
        public volatile Thread thread;

        @Override
        public void onCallback(int resultCode, String resultDesc, Object extraData) {
            code = resultCode;
            msg = resultDesc;
            thread = Thread.currentThread();
            count++;
        }

        @Override
        public void onResult(int errorCode, String msg, Object content) {
            // Both other listener forms forward here, so all three update the same fields.
            onCallback(errorCode, msg, content);
        }

        @Override
        public void onLoginResult(int errorCode, String msg, Object content) {
            onCallback(errorCode, msg, content);
        }
    }

    /** The game's side: its Activity and a loading indicator that counts. */
    public static class Host implements LoginHost {
        public final Activity activity;
        /**
         * Count the loading shows (either form) and the hides; no dialog is ever shown.
         */
        public int shown;
        public int hidden;

        public Host(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public void showLoading(String message) {
            shown++;
        }

        @Override
        public void showLoadingMessage(int resId) {
            shown++;
        }

        @Override
        public void hideLoading() {
            hidden++;
        }
    }
}
