package com.xz.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.applog.AppLog;

import org.junit.Before;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Steps shared by PayTest, ExitTest and ReportTest: the game's buttons and a network wait. */
abstract class GameSteps extends SdkTestBase {

    @Before
    public void forgetEarlierTests() {
        AppLog.EVENTS.clear();
    }

    /** Lets that much of the app's clock pass, then waits for the calls it started. */
    protected void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    protected List<Map<String, String>> all(String ct, String ac) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : server.requests) {
            if (ct.equals(r.get("ct")) && ac.equals(r.get("ac"))) list.add(r);
        }
        return list;
    }
}
