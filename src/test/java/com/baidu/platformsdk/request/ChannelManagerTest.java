/*
 * Checks that ChannelManager takes its channel from the zip comment of the APK the app runs from,
 * as parsed by ApkMetaReader, and keeps that channel in the bdp_channel file. runFromApk writes a
 * one-entry APK with the given comment to a temp file and points the application's sourceDir at
 * it, which is the file init reads.
 */
package com.baidu.platformsdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Makes the app run from an APK whose zip comment is the given text (none for null). */
    private void runFromApk(String comment) throws Exception {
        File apk = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            // A null comment writes none, and ApkMetaReader turns that into no meta info at all.
            zip.setComment(comment);
        }
        context.getApplicationInfo().sourceDir = apk.getPath();
    }

    @Test
    public void initKeepsTheApkChannelAndReadsItsExtras() throws Exception {
        runFromApk("{\"channel\":\"12345\",\"promo\":\"spring\"}");
        ChannelManager manager = new ChannelManager();
        manager.init(context);
        assertEquals("12345", manager.getChannel(context));
        assertEquals("spring", manager.getMetaValue(context, "promo"));
        // init must also save the channel as UTF-8 text in bdp_channel under the app's files
        // directory.
        assertEquals("12345", new String(java.nio.file.Files.readAllBytes(
                context.getFileStreamPath("bdp_channel").toPath()), "utf-8"));
    }

    @Test
    public void apkWithoutChannelGivesTheDefault() throws Exception {
        runFromApk("{\"channel\":\"777\"}");
        // This first init runs with channel 777, so the assertions below show that once the APK
        // has no comment, neither a fresh manager nor a new init falls back to that earlier
        // channel.
        new ChannelManager().init(context);

        runFromApk(null);
        ChannelManager manager = new ChannelManager();
        assertEquals("60000", manager.getChannel(context));
        manager.init(context);
        assertEquals("60000", manager.getChannel(context));
        assertNull(manager.getMetaValue(context, "promo"));
    }
}
