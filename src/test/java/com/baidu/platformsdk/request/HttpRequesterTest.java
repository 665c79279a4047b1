/*
 * Sends ApiRequests through HttpRequester to GameServer and checks how results, failures and
 * session checks reach a Recorder. send posts one request and waits until the recorder has been
 * called at least once. Session checks are counted from the SDK's log lines, so the order of
 * sign-in, session-id changes and server-URL switches in each test decides what gets sent.
 */
package com.baidu.platformsdk.request;

import static com.baidu.platformsdk.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.baidu.platformsdk.TestSupport;
import com.baidu.platformsdk.TestSupport.Recorder;
import com.baidu.platformsdk.account.AccountApi;
import com.baidu.platformsdk.login.request.NetworkChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newVisitor() throws Exception {
        TestSupport.newVisitor();
    }

    private Recorder send(HttpRequester requester, ApiRequest<Object> request) {
        Recorder recorder = new Recorder();
        requester.send(request, recorder);
        await(() -> recorder.count > 0);
        return recorder;
    }

    @Test
    public void ensureReadySignsInThenBindChecksSessionAndAnswersOnMainThread() {
        // Signing in leaves a session that still needs checking; the bind is expected to check it
        // first, answer on the main thread and clear that flag.
        TestSupport.signIn(context);
        assertTrue(SdkSession.getInstance().isCheckRequired());

        Recorder bind = new Recorder();
        // The nanoTime suffix gives a uid that no earlier bind holds, since GameServer answers
        // 80030 for a uid bound to another visitor.
        AccountApi.bindVisitorAccount(context, "user1", "bduss1", "uid-" + System.nanoTime(), bind);
        await(() -> bind.count > 0);

        assertEquals(0, bind.code);
        assertEquals(Looper.getMainLooper().getThread(), bind.thread);
        assertFalse(SdkSession.getInstance().isCheckRequired());
    }

    @Test
    public void failuresReachTheCallback() {
        // GameServer does not know act 99 and answers HTTP 400, which must arrive as code -1 with
        // the status in the message.
        ApiRequest<Object> unknownAct = new ApiRequest<>(context, (short) 99, 1);
        Recorder http = send(HttpRequester.newInstance(), unknownAct);
        assertEquals(-1, http.code);
        assertEquals("http 400", http.msg);

        HttpRequester canceled = HttpRequester.newInstance();
        canceled.cancel();
        assertEquals(ApiRequest.CODE_CANCELED, send(canceled, NetworkChecker.create(context)).code);

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Recorder offline = send(HttpRequester.newInstance(), NetworkChecker.create(context));
        assertEquals(-1, offline.code);
        assertEquals("Net not connected.", offline.msg);
    }

    private static long sessionChecks() {
        // This counts logged starts of the session-check act under the GamePlatformSDK tag.
        return ShadowLog.getLogsForTag("GamePlatformSDK").stream().filter(l -> l.msg.contains("ACT: " + NetResult.ACT + " START")).count();
    }

    @Test
    public void sessionCheckFailureStopsTheRequest() throws Exception {
        Recorder noSession = send(HttpRequester.newInstance(), new ApiRequest<>(context, AccountApi.ACT_BIND_VISITOR, 4, "uid", "u"));
        // Without a session id, the request is expected to stop with Integer.MIN_VALUE before any
        // session check is sent.
        assertEquals(Integer.MIN_VALUE, noSession.code);
        assertEquals(0, sessionChecks());

        SdkSession.getInstance().setSessionId("unknown-session");
        Recorder refused = send(HttpRequester.newInstance(), new ApiRequest<>(context, AccountApi.ACT_BIND_VISITOR, 4, "uid", "u"));
        // GameServer answers the session check with INVALID_SESSION for an id it never issued, and
        // that code must end the request after a single check.
        assertEquals(GameServer.INVALID_SESSION, refused.code);
        assertEquals(1, sessionChecks());

        // Starting and then stopping a server leaves a local port with nothing listening, so
        // requests to it are expected to fail to connect.
        GameServer gone = GameServer.start(0);
        gone.stop();
        UrlConfig.setUnionGameUrl(gone.url());
        Recorder unreachable = send(HttpRequester.newInstance(), new ApiRequest<>(context, AccountApi.ACT_BIND_VISITOR, 4, "uid", "u"));
        assertEquals(-1, unreachable.code);
        assertEquals("connect error", unreachable.msg);
        // The unreachable server adds four more session-check starts before the request reports a
        // connect error.
        assertEquals(1 + 4, sessionChecks());

        // The pause and the main-looper idle let any late callback arrive. Each recorder must
        // still have been called exactly once, and with no successful check the flag stays set.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, refused.count);
        assertEquals(1, unreachable.count);
        assertTrue(SdkSession.getInstance().isCheckRequired());
    }

    @Test
    public void doRequestSimpleSetsTheResultOnAPoolThread() throws Exception {
        NetworkChecker checker = NetworkChecker.create(context);
        // get blocks until the pool task ends and rethrows any failure, so the result code is read
        // only after doRequestSimple has set it.
        HttpRequester.getThreadPool().submit(() -> HttpRequester.newInstance().doRequestSimple(checker, null)).get();
        assertEquals(0, checker.getResultCode());
    }
}
