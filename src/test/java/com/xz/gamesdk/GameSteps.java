package com.xz.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.bytedance.applog.AppLog;
import com.xz.gamesdk.util.OkHttpUtils;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/** Steps shared by PayTest, ExitTest and ReportTest: the game's buttons and a network wait. */
abstract class GameSteps extends SdkTestBase {

    @Before
    public void forgetEarlierTests() {
        AppLog.EVENTS.clear();
    }

    @After
    public void letCallsEnd() {
        settle();
    }

    /** Presses the game stand-in's button with that text. */
    protected void press(Activity game, String text) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            Button b = (Button) layout.getChildAt(i);
            if (b.getText().toString().equals(text)) {
                b.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Waits until no call of the SDK's client is running and each answer has been handled. */
    protected void settle() {
        try {
            Field f = OkHttpUtils.class.getDeclaredField("client");
            f.setAccessible(true);
            OkHttpClient client = (OkHttpClient) f.get(OkHttpUtils.getInstance());
            waitFor(() -> client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
