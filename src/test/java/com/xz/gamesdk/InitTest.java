/*
 * Tests the SDK's start-up requests: activation on the first run, and where the channel name and
 * id come from. Each test launches, reads the init request the test server recorded, then
 * relaunches with the SDK singleton reset while stored preferences carry over. The second launch
 * shows what changes once the activate flag, or the APK's zip comment, is present.
 */
package com.xz.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;


import com.xz.gamesdk.util.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class InitTest extends SdkTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void firstRunActivatesOnceAndTheNextLaunchDoesNot() throws Exception {
        launch();
        assertEquals("1", last("construct", "init").get("is_first_active"));
        // The activation request follows init, so the test waits for the stored activate flag
        // before reading the server's answer.
        waitFor(() -> SPUtils.getInstance().getBoolean("activate"));
        assertEquals("1", last("user", "active").get("state"));
        // Counts the requests so far, so the loop below looks only at those sent after the
        // relaunch; none of them may be an activation call.
        int sent = server.requests.size();
        relaunch();
        assertEquals("0", request("construct", "init").get("is_first_active"));
        for (Map<String, String> r : server.requests.subList(sent, server.requests.size())) {
            assertNotEquals("active", r.get("ac"));
        }
    }

    @Test
    public void channelIsReadFromTheApkEntryThenFromHumeText() throws Exception {
        File apk = tmp.newFile("game.apk");
        writeApk(apk, null);
        // Points the app at the temporary zip, so the channel lookup reads this file.
        app.getApplicationInfo().sourceDir = apk.getPath();
        launch();
        assertEquals("game_jrtt_02", last("construct", "init").get("package_name"));
        assertEquals("5", last("construct", "init").get("channel_id"));

        // With a comment, the name becomes the text after the dash, while the id stays the 5 from
        // the entry name; the comment's leading 7 is not used as the id.
        writeApk(apk, "7-game_android_toutiao_3");
        relaunch();
        assertEquals("game_android_toutiao_3", last("construct", "init").get("package_name"));
        assertEquals("5", last("construct", "init").get("channel_id"));
    }

    /** A new process: the SDK singleton starts over, the app's preferences stay. */
    private void relaunch() throws Exception {
        Field f = SQGameSDK.class.getDeclaredField("instance");
        // The field is private and static, so reflection with setAccessible is needed before it
        // can be set to null.
        f.setAccessible(true);
        f.set(null, null);
        launch();
    }

    /** An APK with the channel entry a packer writes, and Hume's text as the zip comment. */
    private static void writeApk(File apk, String comment) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The empty entry's name carries the channel name and id, split by three underscores:
            // game_jrtt_02 and 5.
            zip.putNextEntry(new ZipEntry("META-INF/channel_game_jrtt_02___5"));
            zip.closeEntry();
            // A null comment writes the zip without one, which is the first launch's case.
            zip.setComment(comment);
        }
    }
}
