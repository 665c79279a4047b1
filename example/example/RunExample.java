/*
 * Starts the game server, points the SDK at its URL and installs the required package version,
 * then creates the activity and waits for its guest sign-in. Before each tap the loop records
 * resultCount and then waits until it grows, so one new result ends the wait. Clearing the session
 * id between taps makes the next tap begin without one. runUntil also launches any screen that a
 * tap requested, because under Robolectric a started activity is only recorded.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.TestSupport;
import com.baidu.platformsdk.request.SdkSession;
import com.baidu.platformsdk.request.UrlConfig;
import com.baidu.platformsdk.resource.ResourceIds;
import com.baidu.platformsdk.wxpay.WeChatInstallChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/**
 * Runs the example under Robolectric, the Android host, against the stand-in game server: taps each
 * button once, each time for a new guest, and prints each result as it comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    private ExampleActivity game;

    @Test
    public void run() throws Exception {
        GameServer server = GameServer.start(0);
        UrlConfig.setUnionGameUrl(server.url());
        // Installed at exactly MIN_VERSION, which check() counts as ready because its test is
        // version >= MIN_VERSION.
        TestSupport.installWeChat(RuntimeEnvironment.getApplication(), WeChatInstallChecker.MIN_VERSION);
        game = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        runUntil(() -> game.guestReady);
        for (String button : new String[] {"btnReg", "btnLogin", "btnOtherLoginWx", "btnOtherLoginQQ"}) {
            System.out.println("tap " + button);
            int count = game.resultCount;
            game.findViewById(ResourceIds.getId(game, button)).performClick();
            runUntil(() -> game.resultCount > count);
            SdkSession.getInstance().setSessionId(null);
        }
        server.stop();
    }

    /** Runs the main thread until done, starting the login screen that a tap starts, as Android would. */
    private void runUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up quietly after 20000 ms: the loop just ends, without failing the test.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs whatever the main looper has queued, such as results posted back from worker
            // threads.
            shadowOf(Looper.getMainLooper()).idle();
            // Each recorded start is built into a SapiWebActivityNew, whose onCreate then takes
            // the parked callback and begins the login.
            Intent started = shadowOf(game).getNextStartedActivity();
            if (started != null) {
                Robolectric.buildActivity(SapiWebActivityNew.class, started).setup();
            }
            Thread.sleep(5);
        }
    }
}
