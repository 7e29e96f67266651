/*
 * Tests what the SDK reports to AppLog and to the server's adFeedback/upload action. The first
 * test turns reporting on with the server's jrtt setting and registers. It then fires test events
 * through the debug alert that the fifth tap on tv_spl_login opens, and checks pause and resume
 * last. The second test sets each channel name in turn on a new TTManager and checks which names
 * open it.
 */
package com.xz.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bytedance.applog.AppLog;
import com.xz.gamesdk.ui.dialog.PhoneLoginDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportTest extends GameSteps {

    @Test
    public void ttReportsActivationRegisterDebugAndLifecycle() {
        server.settings.setProperty("jrtt", "1");
        Activity game = register();
        settle();
        assertTrue(TTManager.getInstance().isOpenTTSDK);
        assertEquals("init app_id=100001 channel=toutiao", AppLog.EVENTS.get(0));
        // One upload each of event types 0 and 1 after launch and registration; uploads() sorts
        // them, so arrival order does not matter.
        assertEquals(List.of("0", "1"), uploads());
        assertTrue(AppLog.EVENTS.contains("register method=register success=true"));

        // Clearing here lets the later contains checks see only events from the debug run,
        // including a second register event.
        AppLog.EVENTS.clear();
        press(game, "phone login");
        PhoneLoginDialog phone = shown(PhoneLoginDialog.class);
        pass(3);
        // Four taps must show no alert yet; only the fifth opens it.
        for (int i = 0; i < 4; i++) click(phone, "tv_spl_login");
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        click(phone, "tv_spl_login");
        AlertDialog debug = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(debug.isShowing());
        debug.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(AppLog.EVENTS.contains("register method=register success=true"));
        assertTrue(AppLog.EVENTS.toString(), AppLog.EVENTS.contains(
                "purchase type=default name=default id=default number=1 channel=default currency=¥ success=true amount=6"));
        // The debug run adds one upload each of types 1 and 2 to the earlier 0 and 1.
        assertEquals(List.of("0", "1", "1", "2"), uploads());
        for (Map<String, String> r : all("adFeedback", "upload")) {
            // Only type 2 uploads carry money, 6, matching amount=6 in the purchase event; every
            // other type sends an empty money field.
            assertEquals(r.get("event_type").equals("2") ? "6" : "", r.get("money"));
        }

        AppLog.EVENTS.clear();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        assertEquals(List.of("onPause GameActivity", "onResume GameActivity"), AppLog.EVENTS);
    }

    @Test
    public void channelGateOpensOnlyForTtChannels() {
        Activity game = next(launch());
        settle();
        // Cleared after settle so that requests and events from launch are not counted below.
        server.requests.clear();
        AppLog.EVENTS.clear();
        String[] open = {"game_ttmk_02", "x_ttsem_1", "jrtt_01"};
        String[] closed = {"game_xyz_01", "game_01_jrtt", "jrtt"};
        for (String[] names : new String[][]{open, closed}) {
            for (String name : names) {
                SQGameSDK.getInstance().gameParams.channelName = name;
                // A fresh TTManager per name, not the shared one, so each decision is made for the
                // name just set.
                TTManager tt = new TTManager();
                tt.init(game);
                // names == open compares array identity and tells which list the name came from.
                assertEquals(name, names == open, tt.isOpenTTSDK);
                tt.onPause();
            }
        }
        settle();
        List<String> activated = new ArrayList<>();
        // Only the opened instances upload, each with event type 0 and its channel name as
        // package_name.
        for (Map<String, String> r : all("adFeedback", "upload")) {
            assertEquals("0", r.get("event_type"));
            activated.add(r.get("package_name"));
        }
        // sort(null) uses natural order, so the expected list is alphabetical.
        activated.sort(null);
        assertEquals(List.of("game_ttmk_02", "jrtt_01", "x_ttsem_1"), activated);
        // Six instances are initialised and paused, but only the three opened ones log init and
        // onPause.
        assertEquals(3, AppLog.EVENTS.stream().filter(e -> e.startsWith("init ")).count());
        assertEquals(3, AppLog.EVENTS.stream().filter(e -> e.startsWith("onPause ")).count());
    }

    private List<String> uploads() {
        List<String> types = new ArrayList<>();
        for (Map<String, String> r : all("adFeedback", "upload")) types.add(r.get("event_type"));
        types.sort(null);
        return types;
    }
}
