/*
 * Drives the mini-game flow in Robolectric. Timed dialogs and ad videos are reached by advancing
 * the main looper's clock, screens are reached by following started activities, and views are
 * found by resource name through ResourceUtil. Server behaviour is chosen per test through
 * server.settings, for example switch_min, upurl and upvs, before launch. Red-packet progress is
 * kept in two stored flags, MINIGET and MINIWITHDRAW, which new screens read. Downloads are
 * checked through the installer intent and through the file written under the app's external
 * Download folder.
 */
package com.xz.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xz.gamesdk.ui.activity.AdVideoActivity;
import com.xz.gamesdk.ui.activity.MinGameActivity;
import com.xz.gamesdk.ui.activity.RedPacketTwoActivity;
import com.xz.gamesdk.ui.dialog.AnnouncementDialog;
import com.xz.gamesdk.ui.dialog.BindAlipayTwoDialog;
import com.xz.gamesdk.ui.dialog.DownApkDialog;
import com.xz.gamesdk.ui.dialog.LoginDialog;
import com.xz.gamesdk.ui.dialog.MinGameDialog;
import com.xz.gamesdk.ui.dialog.RegisterDialog;
import com.xz.gamesdk.ui.view.MinGameFloatMenu;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/** The mini game, its ad video and ad APK, the update download and the announcement. */
public class MinGameTest extends SdkTestBase {

    /** FileProvider keeps the roots it first saw in a static map: forget the last test's folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static void idle(int seconds) {
        // Advances the paused main looper's clock and runs every task that comes due, so the SDK's
        // timers fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static View view(Activity a, String id) {
        return a.findViewById(ResourceUtil.getId(a, id));
    }

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** The claim button of a row of a red-packet list, as its adapter draws it. */
    private static TextView row(Activity a, int i) {
        ListView list = (ListView) view(a, "lv_srp_list");
        // getView with a null convertView inflates a fresh row, so the label reflects the
        // adapter's current data and not a row already on screen.
        return list.getAdapter().getView(i, null, list).findViewById(ResourceUtil.getId(a, "tv_srp_item_click"));
    }

    /** Waits for the installer intent and checks that it opens the downloaded file. */
    private void assertInstalls(String name) throws Exception {
        // Peeking leaves the intent queued until it exists; getNextStartedActivity then removes
        // it, so a later check starts from an empty queue.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI is built from the FileProvider authority and the sq_download path name, which
        // must resolve to the Download folder read below.
        assertEquals("content://com.xz.gamesdk.fileProvider/sq_download/" + name, install.getDataString());
        File file = new File(app.getExternalFilesDir("Download"), name);
        // Comparing the exact bytes shows that the download was written to disk under the same
        // name the intent opens.
        assertEquals("stand-in file /download/" + name + "\n", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void miniGameDialogComesAfterItsTimeAndAgainAfterItIsClosed() {
        Activity game = register();
        menu(game, "iv_sf_close");
        MinGameActivity mini = (MinGameActivity) next(game);
        // Nothing shows at 29 seconds and the dialog appears at 30, which pins its delay to thirty
        // seconds.
        idle(29);
        assertFalse(showing(MinGameDialog.class));
        idle(1);
        MinGameDialog first = shown(MinGameDialog.class);
        // The close button starts hidden.
        assertEquals(View.GONE, view(first, "iv_smg_close").getVisibility());
        // After 31 more seconds the dialog is closed. The next dialog comes 30 seconds after this
        // close, not 30 seconds after the first one appeared.
        idle(31);
        click(first, "iv_smg_close");
        assertFalse(first.isShowing());
        idle(29);
        assertFalse(showing(MinGameDialog.class));
        idle(1);
        MinGameDialog second = shown(MinGameDialog.class);
        assertNotSame(first, second);
        // The confirm button has two layouts. Whichever is visible is pressed, and either one must
        // finish the mini game.
        click(second, view(second, "iv_smg_confirm").getVisibility() == View.VISIBLE ? "iv_smg_confirm" : "iv_smg_confirm_newtype");
        assertTrue(mini.isFinishing());
    }

    @Test
    public void miniGameFloatBallOpensRedPacketsWhoseWithdrawalIsStored() {
        server.settings.setProperty("switch_min", "1");
        MinGameActivity mini = (MinGameActivity) next(launch());
        // Clicking the float ball opens the second red-packet screen.
        window(mini, MinGameFloatMenu.class).performClick();
        RedPacketTwoActivity red = (RedPacketTwoActivity) next(mini);
        // Claiming row 0 gives 0.16, and the row's label turns to the claimed text.
        row(red, 0).performClick();
        assertEquals("0.16", text(red, "tv_srp_money"));
        assertEquals("已领取", row(red, 0).getText().toString());
        view(red, "tv_srp_withdraw").performClick();
        BindAlipayTwoDialog d = shown(BindAlipayTwoDialog.class);
        type(d, "et_sba_account", "alice@example.com");
        type(d, "et_sba_name", "张三");
        click(d, "btn_sba_commit");
        assertFalse(d.isShowing());
        assertEquals("提现申请成功,等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals("等待审核", text(red, "tv_srp_withdraw"));
        assertEquals("已提现：0元，提现中：0.16元", text(red, "tv_srp_had_cash"));
        // Both flags are stored, so a RedPacketTwoActivity built later shows the same state;
        // redPacketTwoShowsAndAllowsWhatItsStoredFlagsSay checks that path.
        assertTrue(SPUtils.getInstance().getBoolean("MINIGET") && SPUtils.getInstance().getBoolean("MINIWITHDRAW"));
    }

    @Test
    public void miniGameBallReplacedRightAfterItsReleaseIsNotMovedAgain() {
        server.settings.setProperty("switch_min", "1");
        MinGameActivity mini = (MinGameActivity) next(launch());
        View ball = window(mini, MinGameFloatMenu.class);
        long now = SystemClock.uptimeMillis();
        // A tap: down and up at the same point, 50 ms apart.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // A second MinGameActivity is created right after the release. idle(1) lets any delayed
        // work from the release run, and the ball found afterwards must be a new view.
        Robolectric.buildActivity(MinGameActivity.class).setup();
        idle(1);
        assertNotSame(ball, window(mini, MinGameFloatMenu.class));
    }

    private RedPacketTwoActivity redPacketTwo() {
        // setup() runs create, start, resume and visible, so the new screen reads the stored flags
        // as it would on a real open.
        return Robolectric.buildActivity(RedPacketTwoActivity.class).setup().get();
    }

    private int alipayDialogs() {
        int n = 0;
        // Counts every Alipay dialog shown so far in the test, so an unchanged count means the
        // withdraw click opened none.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof BindAlipayTwoDialog) n++;
        return n;
    }

    @Test
    public void redPacketTwoShowsAndAllowsWhatItsStoredFlagsSay() {
        RedPacketTwoActivity fresh = redPacketTwo();
        assertEquals("领取", row(fresh, 0).getText().toString());
        view(fresh, "tv_srp_withdraw").performClick();
        assertEquals("nothing to withdraw before the claim", 0, alipayDialogs());

        // Each stage stores one more flag and builds a new screen, because the checks below read
        // the state of a freshly created screen.
        SPUtils.getInstance().put("MINIGET", true);
        RedPacketTwoActivity claimed = redPacketTwo();
        assertEquals("已领取", row(claimed, 0).getText().toString());
        assertEquals("0.16", text(claimed, "tv_srp_money"));
        view(claimed, "tv_srp_withdraw").performClick();
        assertEquals(1, alipayDialogs());

        SPUtils.getInstance().put("MINIWITHDRAW", true);
        RedPacketTwoActivity pending = redPacketTwo();
        assertEquals("等待审核", text(pending, "tv_srp_withdraw"));
        assertEquals("已提现：0元，提现中：0.16元", text(pending, "tv_srp_had_cash"));
        view(pending, "tv_srp_withdraw").performClick();
        // With the withdrawal pending, the count stays at 1: the button no longer opens the
        // binding dialog.
        assertEquals(1, alipayDialogs());
    }

    @Test
    public void adVideoCountsDownDownloadsItsApkAndComesBackAfterClosing() throws Exception {
        server.settings.setProperty("switch_min", "1");
        MinGameActivity mini = (MinGameActivity) next(launch());
        // The ad video is on a 30-second timer too; at 29 seconds no activity has been started.
        idle(29);
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        idle(1);
        AdVideoActivity ad = (AdVideoActivity) next(mini);
        idle(1);
        // One second into the video, the countdown reads 9. The close button appears only after
        // the remaining seconds run out.
        assertEquals("9", text(ad, "tv_sav_time"));
        assertEquals(View.GONE, view(ad, "iv_sav_close").getVisibility());
        idle(10);
        assertEquals(View.VISIBLE, view(ad, "iv_sav_close").getVisibility());

        long now = SystemClock.uptimeMillis();
        // Touching the video records a service start. Robolectric records started services without
        // running them, so the test runs DownAdApkService itself with that intent.
        view(ad, "vd_sav_view").dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(com.xz.gamesdk.service.DownAdApkService.class, service).create().startCommand(0, 1);
        assertInstalls("ad_app.apk");

        view(ad, "iv_sav_close").performClick();
        assertTrue(ad.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ad).getResultCode());
        // The ad finishes with RESULT_OK. Feeding that result back to the mini game restarts the
        // 30-second ad timer: nothing starts at 29 seconds, and a new AdVideoActivity starts at
        // 30.
        shadowOf(mini).receiveResult(ad.getIntent(), Activity.RESULT_OK, new Intent());
        idle(29);
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        idle(1);
        assertEquals(AdVideoActivity.class, next(mini).getClass());
    }

    @Test
    public void newerVersionOffersTheUpdateAndInstallsTheDownload() throws Exception {
        // A higher version number and a download URL from the server make the launch offer an
        // update.
        server.settings.setProperty("upurl", "http://api.testhost.example/download/game_v2.apk");
        server.settings.setProperty("upvs", "2");
        next(launch());
        DownApkDialog d = shown(DownApkDialog.class);
        // While the update dialog is up, the register dialog is not shown.
        assertFalse(showing(RegisterDialog.class));
        click(d, "tv_sda_update");
        assertInstalls("game_v2.apk");
    }

    @Test
    public void announcementShowsTheServerTextOnce() {
        Activity game = register();
        AnnouncementDialog a = shown(AnnouncementDialog.class);
        // The text can arrive after the dialog opens, so the test waits until it matches the
        // server's setting.
        waitFor(() -> server.settings.getProperty("announce_text").equals(text(a, "tv_sa_msg")));
        click(a, "img_sa_close");
        assertFalse(a.isShowing());
        press(game, "logout");
        waitFor(() -> showing(LoginDialog.class));
        int announcements = 0;
        // Exactly one announcement dialog after logout and the new login dialog, so it is not
        // shown a second time.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AnnouncementDialog) announcements++;
        assertEquals(1, announcements);
    }
}
