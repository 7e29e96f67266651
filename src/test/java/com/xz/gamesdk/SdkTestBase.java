/*
 * Before each test, the SDK server is started and its settings are reloaded from
 * stubs/server.properties. The SDK's static singleton fields are also nulled by reflection and
 * three permissions are granted. After each test, running calls are drained. The helpers walk a
 * test through the app: launch and next build activities from intents, while waitFor and settle
 * pump the paused main looper as OkHttp answers arrive on other threads. The rest find dialogs,
 * windows and views by resource-id name and act on them, and last reads requests back from
 * server.requests, newest first.
 */
package com.xz.gamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.server.SdkServer;
import com.xz.gamesdk.config.Constant;
import com.xz.gamesdk.ui.dialog.RegisterDialog;
import com.xz.gamesdk.ui.view.NewFloatMenu;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import okhttp3.OkHttpClient;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server, resets the SDK's singletons, and drives the app as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected SdkServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = SdkServer.start();
        server.requests.clear();
        server.settings.clear();
        // The file is loaded after clear, so a test's own setProperty, such as jrtt, lasts for
        // that test only.
        try (InputStreamReader r = new InputStreamReader(new FileInputStream("stubs/server.properties"), StandardCharsets.UTF_8)) {
            server.settings.load(r);
        }
        Constant.IS_EXIT = false;
        // Only static, non-final fields whose type is the class itself are nulled. Those are the
        // shared instances, so nothing an earlier test built carries over; final fields could not
        // be set this way.
        for (String name : new String[]{"SQGameSDK", "TTManager", "util.OkHttpUtils", "util.TimerUtils", "util.AppManager",
                "ui.view.FloatMenuManager", "ui.view.LoginMenuManager", "ui.view.MinGameMenuManager"}) {
            Class<?> c = Class.forName("com.xz.gamesdk." + name);
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void letCallsEnd() {
        // Draining at the end keeps an answer to a finished test from arriving during the next
        // one.
        settle();
    }

    /** Waits until no call of the SDK's client is running and each answer has been handled. */
    protected void settle() {
        try {
            // client is private in OkHttpUtils, so it is read by reflection; its dispatcher counts
            // the calls still running.
            Field f = OkHttpUtils.class.getDeclaredField("client");
            f.setAccessible(true);
            OkHttpClient client = (OkHttpClient) f.get(OkHttpUtils.getInstance());
            // Both conditions must hold together, because an answer posted to the main looper just
            // after its call ends would otherwise be missed.
            waitFor(() -> client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Cuts the SDK's client off the server, as a phone that has lost its network. */
    protected void offline() {
        // Settling first means no call is still running on the old client.
        settle();
        // Port 0 gets a free port. The socket closes when the try ends, so the proxy then points
        // at a port where nothing listens and every later call fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            Field f = OkHttpUtils.class.getDeclaredField("client");
            f.setAccessible(true);
            OkHttpClient client = (OkHttpClient) f.get(OkHttpUtils.getInstance());
            f.set(OkHttpUtils.getInstance(), client.newBuilder()
                    .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed.getLocalPort()))).build());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the app from the manifest's launcher activity and waits for init's answer. */
    protected Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(intent);
        // A non-null kfQq is taken as the sign that init's answer was handled.
        waitFor(() -> SQGameSDK.getInstance().kfQq != null);
        return activity;
    }

    /** Builds the activity that the given one started last, as Android would. */
    protected Activity next(Activity from) {
        // Robolectric removes the intent it returns, so each call advances one started activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        return start(intent);
    }

    private Activity start(Intent intent) {
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, as a launch
            // would.
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, letting network answers arrive. */
    protected void waitFor(BooleanSupplier condition) {
        // Wall time, ten seconds, because answers come from OkHttp threads that the paused looper
        // does not control.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // The 10 ms sleep gives network threads time to post their results before the next
            // check.
            sleep(10);
        }
        // A final idle runs whatever the event that met the condition posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the last request to ct/ac has been answered on the main thread. */
    protected Map<String, String> request(String ct, String ac) {
        waitFor(() -> last(ct, ac) != null);
        // Seeing the request does not mean its answer has arrived; the 150 ms pause and idle give
        // it time to be handled.
        sleep(150);
        shadowOf(Looper.getMainLooper()).idle();
        return last(ct, ac);
    }

    protected Map<String, String> last(String ct, String ac) {
        // Scans from the end so the newest match wins; returns null when nothing matches.
        for (int i = server.requests.size() - 1; i >= 0; i--) {
            Map<String, String> r = server.requests.get(i);
            if (ct.equals(r.get("ct")) && ac.equals(r.get("ac"))) return r;
        }
        return null;
    }

    /** Launches the app, lets the game open its login, and registers the random account offered. */
    protected Activity register() {
        Activity game = next(launch());
        RegisterDialog d = shown(RegisterDialog.class);
        // The offered account fills the username field only later, so registering waits for it.
        waitFor(() -> text(d, "et_register_username").length() > 0);
        ((CheckBox) view(d, "cb_check")).setChecked(true);
        click(d, "btn_register_register");
        // request() returns only after user/reg has been answered, so userBean is checked
        // afterwards.
        request("user", "reg");
        assertTrue(SQGameSDK.getInstance().userBean != null);
        return game;
    }

    /** The view of that class that the app added to the window manager (a float ball). */
    protected View window(Activity from, Class<? extends View> c) {
        WindowManager wm = (WindowManager) from.getSystemService(Context.WINDOW_SERVICE);
        View found = null;
        // If several views match, the last one in the window manager's list wins.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) if (c.isInstance(v)) found = v;
        assertTrue("no " + c.getSimpleName(), found != null);
        return found;
    }

    /** Presses the game stand-in's button with that text. */
    protected void press(Activity game, String label) {
        // The game activity's content is taken to hold one ViewGroup of Buttons, matched by exact
        // text.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (label.contentEquals(((Button) buttons.getChildAt(i)).getText())) {
                buttons.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** Taps the float ball that login put in the window manager, then the popup's item. */
    protected void menu(Activity from, String item) {
        window(from, NewFloatMenu.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The ball's click opens a popup; its content is the latest popup the application shadow
        // recorded.
        View popup = shadowOf(from.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(ResourceUtil.getId(from, item)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a dialog of that class is showing now. */
    protected boolean showing(Class<? extends Dialog> c) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (c.isInstance(d) && d.isShowing()) return true;
        return false;
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The last dialog of that class that is showing. */
    protected <T extends Dialog> T shown(Class<T> c) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searching from the end returns the newest match; isShowing skips dialogs dismissed since
        // they were shown.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (c.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) return c.cast(dialogs.get(i));
        }
        throw new AssertionError("no " + c.getSimpleName() + " showing");
    }

    protected View view(Dialog d, String id) {
        // The id is resolved by name in the dialog's own context.
        return d.findViewById(ResourceUtil.getId(d.getContext(), id));
    }

    protected void click(Dialog d, String id) {
        view(d, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(Dialog d, String id, String text) {
        ((TextView) view(d, id)).setText(text);
    }

    protected String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    /**
     * Interruption becomes an AssertionError, so callers need no throws clause.
     */
    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
