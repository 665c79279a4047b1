/*
 * Drives ThirdPartyLoginFlow inside a Robolectric activity wrapped in Host, with a Recorder as the
 * callback, and reads the dialogs it shows through ShadowDialog. TestSupport.installWeChat decides
 * whether the WeChat checks pass, and PassportSDK.failNextLogin decides how the login ends. Each
 * test builds a fresh flow, so the only state carried between steps is PassportSDK and the
 * installed packages.
 */
package com.baidu.platformsdk.login;

import static com.baidu.platformsdk.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.widget.TextView;

import com.baidu.platformsdk.TestSupport;
import com.baidu.platformsdk.TestSupport.Host;
import com.baidu.platformsdk.TestSupport.Recorder;
import com.baidu.platformsdk.wxpay.WeChatInstallChecker;
import com.baidu.sapi2.PassportSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginFlowTest {
    private Host host;
    private final Recorder callback = new Recorder();

    @Before
    public void setUp() {
        host = new Host(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /**
     * The found view is cast to TextView, so an id the dialog lacks fails the test with an
     * exception.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void missingWeChatShowsTheInstallPromptWhichCloses() {
        // Nothing installs WeChat in this test, so the flow is expected to stop at the install
        // prompt instead of logging in.
        new ThirdPartyLoginFlow(host, callback).loginWithWeChat(2);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("未安装微信，请安装后再试", text(dialog, android.R.id.message));
        assertEquals("安装微信", text(dialog, android.R.id.button1));
        // button2 is the dialog's negative button, and tapping it must close the prompt without
        // calling back.
        dialog.findViewById(android.R.id.button2).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, callback.count);
    }

    @Test
    public void oldWeChatPromptAsksPermissionThenDownloadsWithLoading() throws Exception {
        // One below MIN_VERSION leaves WeChat present but too old, which is expected to turn the
        // prompt into an update offer.
        TestSupport.installWeChat(host.activity, WeChatInstallChecker.MIN_VERSION - 1);
        ThirdPartyLoginFlow flow = new ThirdPartyLoginFlow(host, callback);
        flow.downloadUrl = TestSupport.newVisitor().url();
        flow.loginWithQQ(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("更新微信", text(dialog, android.R.id.button1));

        // Without the install-packages permission, the first tap only opens the unknown-sources
        // settings screen and leaves the prompt open.
        dialog.findViewById(android.R.id.button1).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                shadowOf(host.activity).getNextStartedActivity().getAction());

        shadowOf(host.activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // With the permission granted, the second tap closes the prompt and starts the download,
        // with the loading shown once; hidden is awaited because the download ends later.
        dialog.findViewById(android.R.id.button1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, host.shown);
        await(() -> host.hidden == 1);
        assertEquals(0, callback.count);
    }

    @Test
    public void failedLoginReportsItsMessageOrAFixedText() {
        TestSupport.installWeChat(host.activity, WeChatInstallChecker.MIN_VERSION);
        PassportSDK.getInstance().failNextLogin("denied");
        new ThirdPartyLoginFlow(host, callback).loginWithWeChat(1);
        assertEquals(-1001, callback.code);
        assertEquals("denied", callback.msg);

        // An empty failure message must be replaced by the fixed unknown-error text, under the
        // same code.
        PassportSDK.getInstance().failNextLogin("");
        new ThirdPartyLoginFlow(host, callback).loginWithQQ(1);
        assertEquals(-1001, callback.code);
        assertEquals("未知错误", callback.msg);
    }
}
