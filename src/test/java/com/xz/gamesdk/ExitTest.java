/*
 * Robolectric tests of leaving the game: the exit dialog with cancel and confirm, the SDK exit
 * dialog, the intercept check that sets the SDK state, and the agreement page. They build on
 * GameSteps, which clears recorded AppLog events before each test, and press the game's buttons by
 * text. After each action they check which activities are finishing, what the test server recorded
 * or which URL the WebView loaded.
 */
package com.xz.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.xz.gamesdk.ui.activity.SwitchActivity;
import com.xz.gamesdk.ui.activity.WebViewActivity;
import com.xz.gamesdk.ui.dialog.ExitDialog;
import com.xz.gamesdk.ui.dialog.RegisterDialog;
import com.xz.gamesdk.ui.dialog.SdkExitDialog;
import com.xz.gamesdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class ExitTest extends GameSteps {

    @Test
    public void exitAndSdkExit() {
        Activity game = next(launch());
        press(game, "exit");
        ExitDialog exit = shown(ExitDialog.class);
        // Cancelling closes the dialog and leaves the game running.
        click(exit, "tv_se_cancel");
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());

        click(shown(RegisterDialog.class), "tv_agreement");
        Activity web = next(game);
        // The SDK has started already, so this one stays on screen.
        SwitchActivity start = Robolectric.buildActivity(SwitchActivity.class).setup().get();
        // Pressing back on the start activity brings up an exit dialog; confirming it finishes
        // that activity and the agreement page.
        start.onBackPressed();
        click(shown(ExitDialog.class), "tv_se_true");
        assertTrue(start.isFinishing());
        assertTrue(web.isFinishing());

        press(game, "sdk exit");
        SdkExitDialog sdkExit = shown(SdkExitDialog.class);
        // The SDK exit dialog alone does not end the game; only its confirm button does.
        assertFalse(game.isFinishing());
        click(sdkExit, "tv_sc_true");
        assertFalse(sdkExit.isShowing());
        assertTrue(game.isFinishing());
    }

    @Test
    public void interceptCheckNamesTheChannel() {
        Activity game = next(launch());
        // When the server's intercept list contains "game_jrtt_01", the check sets the SDK state
        // to 1; without it the state returns to 0.
        server.settings.setProperty("intercept", "other_pkg,game_jrtt_01");
        press(game, "intercept check");
        // settle() waits for the network calls the button started.
        settle();
        // The check is recorded under ct "other" and ac "oppo" with host, package name and
        // version.
        Map<String, String> check = last("other", "oppo");
        assertEquals("mix.testhost.example", check.get("host"));
        assertEquals("game_jrtt_01", check.get("package_name"));
        assertEquals("1.0", check.get("version"));
        assertEquals(1, SQGameSDK.getInstance().state);
        server.settings.setProperty("intercept", "other_pkg");
        press(game, "intercept check");
        settle();
        assertEquals(0, SQGameSDK.getInstance().state);
    }

    @Test
    public void agreementPageShowsTheGamesAgreement() {
        Activity game = next(launch());
        click(shown(RegisterDialog.class), "tv_agreement");
        Activity page = next(game);
        assertEquals(WebViewActivity.class, page.getClass());
        WebView web = page.findViewById(ResourceUtil.getId(page, "wv_sw_webview"));
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the scheme and the path-and-query suffix are checked, so any host passes; the game
        // id in it is 1001.
        assertTrue(url, url.startsWith("https://") && url.endsWith("/?ct=jump&ac=agreement&game_id=1001"));
    }
}
