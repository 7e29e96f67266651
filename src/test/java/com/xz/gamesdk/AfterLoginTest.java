/*
 * Robolectric tests of what the SDK does once a user is logged in: which floating ball is on
 * screen, the five-minute detect timer, each "opt" the server can answer with, switching account
 * and logging out. Float balls are windows, so views() lists them through Robolectric's shadow
 * window manager and onScreen checks their classes. The main looper's clock is advanced with
 * idleFor to fire delayed work, and waitFor or sleep covers the network calls it starts.
 */
package com.xz.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.xz.gamesdk.ui.dialog.BindIdDialog;
import com.xz.gamesdk.ui.dialog.LoginDialog;
import com.xz.gamesdk.ui.dialog.NotifyDialog;
import com.xz.gamesdk.ui.dialog.RegisterDialog;
import com.xz.gamesdk.ui.dialog.SwitchAccountDialog;
import com.xz.gamesdk.ui.view.LoginFloatMenu;
import com.xz.gamesdk.ui.view.NewFloatMenu;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.SPUtils;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AfterLoginTest extends SdkTestBase {

    @Test
    public void loginBallShowsWithTheLoginDialogAndTheMenuBallAfterLogin() {
        next(launch());
        RegisterDialog d = shown(RegisterDialog.class);
        // Before login only the login ball is on screen, not the menu ball.
        assertTrue(onScreen(LoginFloatMenu.class));
        assertFalse(onScreen(NewFloatMenu.class));
        waitFor(() -> text(d, "et_register_username").length() > 0);
        ((CheckBox) view(d, "cb_check")).setChecked(true);
        click(d, "btn_register_register");
        waitFor(() -> !d.isShowing());
        // After a successful registration the balls swap.
        assertFalse(onScreen(LoginFloatMenu.class));
        assertTrue(onScreen(NewFloatMenu.class));
    }

    @Test
    public void antiAddictionTimerDetectsEveryFiveMinutesUntilLogout() {
        Activity game = register();
        // Five minutes of looper time is exactly one timer period, so the first detect report is
        // sent.
        idleFor(Duration.ofMinutes(5));
        waitFor(() -> last("user", "detect") != null);
        assertEquals(SQGameSDK.getInstance().userBean.uid, last("user", "detect").get("uid"));
        assertEquals("1", last("user", "detect").get("state"));
        press(game, "logout");
        waitFor(() -> showing(LoginDialog.class));
        int sent = server.requests.size();
        // After logout, ten more minutes would cover two periods; the request count must not grow.
        idleFor(Duration.ofMinutes(10));
        // A short real wait lets any stray request reach the server before counting.
        sleep(300);
        assertEquals(sent, server.requests.size());
    }

    @Test
    public void disposeOptActsOnEachOpt() {
        // The server answers with opt 4, so the report after login opens a NotifyDialog with the
        // server's opt_msg.
        server.settings.put("opt", "4");
        register();
        waitFor(() -> showing(NotifyDialog.class));
        assertEquals(server.settings.getProperty("opt_msg"), text(shown(NotifyDialog.class), "tv_sn_msg"));
        int sent = server.requests.size();
        idleFor(Duration.ofMinutes(5));
        sleep(300);
        assertEquals("opt 4 stops the timer", sent, server.requests.size());
        click(shown(NotifyDialog.class), "btn_sn_sure");
        server.settings.put("opt", "0");

        // With needAuth 0, opts 2 to 4 must open no dialog at all.
        SQGameSDK.getInstance().needAuth = 0;
        int dialogs = ShadowDialog.getShownDialogs().size();
        for (int opt = 2; opt <= 4; opt++) CommonUtils.disposeOpt(opt, "实名");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // With needAuth 1, opt 2 opens a closable BindIdDialog, and opt 3 toasts the message,
        // opens one too and logs out when it is closed.
        SQGameSDK.getInstance().needAuth = 1;
        CommonUtils.disposeOpt(2, "实名");
        click(shown(BindIdDialog.class), "iv_sbi_close");
        CommonUtils.disposeOpt(3, "请实名");
        assertEquals("请实名", ShadowToast.getTextOfLatestToast());
        click(shown(BindIdDialog.class), "iv_sbi_close");
        waitFor(() -> showing(LoginDialog.class));
        assertEquals("1", last("safe", "quit").get("state"));

        // Clearing the request log means the quit found below can only come from opt 1.
        server.requests.clear();
        CommonUtils.disposeOpt(1, "已下线");
        assertEquals("已下线", ShadowToast.getTextOfLatestToast());
        waitFor(() -> last("safe", "quit") != null);
    }

    @Test
    public void switchAccountFromTheFloatMenuLogsOut() {
        register();
        for (View v : views()) if (v instanceof NewFloatMenu) v.performClick();
        // Idling runs the posted work that shows the popup before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        menu.findViewById(ResourceUtil.getId(app, "tv_sf_change")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(shown(SwitchAccountDialog.class), "tv_ssa_true");
        waitFor(() -> showing(LoginDialog.class));
        assertEquals("1", last("safe", "quit").get("state"));
    }

    @Test
    public void logoutButtonSignsOutAndCallsTheGameBack() {
        Activity game = register();
        String uid = SQGameSDK.getInstance().userBean.uid;
        // Seeds a saved token so the test can check that logout clears it.
        SPUtils.getInstance().put("SDKTOKEN", SQGameSDK.getInstance().userBean.sdkToken);
        press(game, "logout");
        waitFor(() -> showing(LoginDialog.class));
        assertEquals("1", last("safe", "quit").get("state"));
        // Logout clears both the server's token for the uid and the locally saved one.
        assertEquals("", server.accounts.get(uid).get("token"));
        assertEquals("", SPUtils.getInstance().getString("SDKTOKEN"));
        assertFalse(onScreen(NewFloatMenu.class));
    }

    private void idleFor(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private List<View> views() {
        // The shadow window manager holds every window-level view, including float balls outside
        // any activity.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return new ArrayList<>(wm.getViews());
    }

    private boolean onScreen(Class<? extends View> c) {
        return views().stream().anyMatch(c::isInstance);
    }
}
