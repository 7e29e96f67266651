// Part of the stand-in for an Android phone (see Phone): the Robolectric session that runs the app.
package com.example.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.function.Predicate;

/** The phone's session: Android's part (activities, windows, permissions) and the user's (commands). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhoneSession.PhoneWebView.class)
public class PhoneSession {

    /** Robolectric's WebView keeps loadUrl only: keep postUrl too, to show what a page was sent. */
    @Implements(WebView.class)
    public static class PhoneWebView extends ShadowWebView {
        String posted;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // Unlike a real WebView, postUrl here loads nothing; it only records the URL and the
            // body as UTF-8 text for the printout.
            posted = url + " POST " + new String(postData, StandardCharsets.UTF_8);
        }
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<Object> answered = new HashSet<>();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private Application app;
    private SdkServer server;
    private int toasts;

    @Test
    public void run() throws Exception {
        server = SdkServer.start();
        app = RuntimeEnvironment.getApplication();
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line = "";
        do {
            if (!command(line.trim())) return;
        } while ((line = in.readLine()) != null);
    }

    /** Runs one command, lets the app settle and shows the top window; false on quit. */
    private boolean command(String line) {
        if (line.startsWith("#")) return true;
        if (!line.isEmpty()) System.out.println("> " + line);
        String[] words = line.split("\\s+", 3);
        String arg = line.substring(words[0].length()).trim();
        try {
            switch (words[0]) {
                case "quit":
                    return false;
                case "":
                case "screen":
                    break;
                case "tap":
                    tap(find(arg));
                    break;
                case "type":
                    ((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
                    break;
                case "check":
                    ((CompoundButton) find(arg)).performClick();
                    break;
                case "back":
                    List<View> top = windows(true);
                    top.get(top.size() - 1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top.get(top.size() - 1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    break;
                case "wait":
                    // time passes in steps of 200 ms; after each, Android follows up and started requests come back
                    for (long ms = (long) (Double.parseDouble(arg) * 1000); ms > 0; ms -= 200) {
                        // Unlike on a phone, the looper's clock moves in 200 ms jumps, while
                        // network threads run on wall time during the short real sleeps.
                        looper.idleFor(Duration.ofMillis(Math.min(ms, 200)));
                        do {
                            Thread.sleep(5);
                            looper.idle();
                        } while (follow() || netBusy());
                    }
                    break;
                case "shot":
                    shot(arg);
                    break;
                default:
                    System.out.println("[phone] commands: screen, tap NAME, type NAME TEXT, check NAME, back, wait SECONDS, shot FILE, quit");
            }
            settle();
        } catch (NoSuchElementException e) {
            System.out.println("[phone] " + e.getMessage());
        } catch (Exception | Error e) {
            System.out.print("[phone] ");
            e.printStackTrace(System.out);
        }
        screen();
        return true;
    }

    // ---- Android's part ----

    private void launch(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) below.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        requestCodes.put(c.get(), requestCode);
        c.setup();
        if (below != null) below.stop();
    }

    /** What Android does between a user's actions; true when it did something. */
    private boolean follow() throws Exception {
        boolean did = false;
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            started.add(0, r);
        }
        shadowOf(app).clearNextStartedActivities();
        for (ShadowActivity.IntentForResult r : started) {
            // the system's permission screen: answered below, as its user would
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(r.intent.getAction())) continue;
            // Intents for another package are printed and never started, where Android would hand
            // them to that app.
            if (ours(r.intent)) launch(r.intent, r.requestCode);
            did = true;
        }
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; did = true) {
            if (!ours(s)) continue;
            // one instance per service while it runs; each start reaches its onStartCommand
            ServiceController<? extends Service> sc = services.get(s.getComponent().getClassName());
            if (sc == null || shadowOf(sc.get()).isStoppedBySelf()) {
                sc = Robolectric.buildService(Class.forName(s.getComponent().getClassName()).asSubclass(Service.class), s).create();
                services.put(s.getComponent().getClassName(), sc);
            }
            // Android gives each start request its own startId; here startId is the number of
            // service classes started so far, and flags are always 0.
            sc.withIntent(s).startCommand(0, services.size());
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            ShadowActivity.PermissionsRequest p = shadowOf(c.get()).getLastRequestedPermission();
            if (p != null && answered.add(p)) {
                System.out.println("[phone] allowed: " + String.join(", ", p.requestedPermissions));
                shadowOf(app).grantPermissions(p.requestedPermissions);
                // All results are 0, PERMISSION_GRANTED, so unlike a phone's user this one can
                // never deny.
                c.get().onRequestPermissionsResult(p.requestCode, p.requestedPermissions, new int[p.requestedPermissions.length]);
                did = true;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                close(i);
                did = true;
            }
        }
        return did;
    }

    private boolean ours(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn != null && cn.getPackageName().equals(app.getPackageName())) return true;
        System.out.println("[phone] intent for another app: " + intent.toUri(0));
        return false;
    }

    private void close(int i) {
        boolean wasTop = i == stack.size() - 1;
        ActivityController<? extends Activity> c = stack.remove(i);
        Activity a = c.get();
        if (wasTop) c.pause().stop();
        c.destroy();
        // Android removes what the activity left on screen (dialogs, float balls) with it.
        WindowManagerGlobal.getInstance().closeAll(a.getActivityToken(), a.getClass().getName(), "Activity");
        int code = requestCodes.remove(a);
        // The result goes only to the activity directly below the one that closed, whichever made
        // the request.
        if (code >= 0 && i > 0) {
            shadowOf(stack.get(i - 1).get()).callOnActivityResult(code, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
        if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
        if (stack.isEmpty()) System.out.println("[phone] home screen: the app has no activity left");
    }

    /** Lets network answers arrive and the main looper run until nothing new happens for 10 naps of 30 ms (200 at most). */
    private void settle() throws Exception {
        int requests = -1;
        for (int i = 0, quiet = 0; i < 200 && quiet < 10; i++) {
            boolean busy = !looper.isIdle() || requests != server.requests.size() || netBusy();
            requests = server.requests.size();
            looper.idle();
            quiet = follow() || busy ? 0 : quiet + 1;
            Thread.sleep(30);
        }
    }

    /** okhttp names its thread after the URL while a call runs. */
    private static boolean netBusy() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http"));
    }

    // ---- what the screen shows ----

    /** Visible windows, topmost first; topOnly stops at the first one that takes input (the float balls above it stay). */
    private List<View> windows(boolean topOnly) {
        List<View> roots = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        // Android stacks an activity's own window lowest, then dialogs and other windows, then popups, then system windows
        roots.sort(Comparator.comparingInt(r -> {
            int type = ((WindowManager.LayoutParams) r.getLayoutParams()).type;
            return type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? 0 : type < 1000 ? 1 : type < 2000 ? 2 : 3;
        }));
        List<View> out = new ArrayList<>();
        Set<IBinder> hidden = new HashSet<>();
        // Every activity below the top is hidden, even where Android would show it through a
        // translucent activity above.
        for (int i = 0; i < stack.size() - 1; i++) hidden.add(stack.get(i).get().getActivityToken());
        for (int i = roots.size() - 1; i >= 0; i--) {
            View r = roots.get(i);
            if (r.getVisibility() != View.VISIBLE || hidden.contains(owner(r, roots))) continue;
            out.add(r);
            if (topOnly && (((WindowManager.LayoutParams) r.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) break;
        }
        return out;
    }

    /** The activity token a window belongs to (a popup belongs to the window it hangs from). */
    private IBinder owner(View root, List<View> roots) {
        IBinder token = ((WindowManager.LayoutParams) root.getLayoutParams()).token;
        for (View r : roots) {
            if (r != root && token != null && r.getWindowToken() == token) return owner(r, roots);
        }
        return token;
    }

    private void screen() {
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("[toast] " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        }
        for (View r : windows(true)) {
            System.out.println("--- " + title(r) + " ---");
            print(r, 1);
        }
    }

    private String title(View root) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getWindow().getDecorView() == root) return "activity " + c.get().getClass().getName();
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow() != null && d.getWindow().peekDecorView() == root) return "dialog " + d.getClass().getName();
        }
        return "window " + root.getClass().getName();
    }

    private void print(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        String s = describe(v);
        if (s != null) System.out.println("  ".repeat(depth++) + s);
        if (v instanceof ViewGroup && !(v instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), depth);
        }
    }

    private String describe(View v) {
        String id = idName(v), what = null;
        if (v instanceof WebView) {
            PhoneWebView w = Shadow.extract(v);
            what = "[web " + w.getLastLoadedUrl() + (w.posted == null ? "" : ", " + w.posted) + "]";
        } else if (v instanceof CompoundButton) {
            CharSequence t = ((TextView) v).getText();
            what = (((CompoundButton) v).isChecked() ? "[x]" : "[ ]") + (t.length() > 0 ? " " + t : "");
        } else if (v instanceof EditText) {
            EditText e = (EditText) v;
            what = "[" + e.getText() + "]" + (e.length() == 0 && e.getHint() != null ? " (" + e.getHint() + ")" : "");
        } else if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() > 0) what = "\"" + t + "\"";
        } else if (v instanceof ImageView) {
            what = "[image]";
        }
        if (id == null && what == null && !v.hasOnClickListeners()) return null;
        if (what == null) what = v.getClass().getSimpleName();
        return id == null ? what : what + " #" + id;
    }

    private static String idName(View v) {
        // only the app's own ids (package 0x7f), not the framework's
        return v.getId() != View.NO_ID && v.getId() >>> 24 == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null;
    }

    // ---- the user's part ----

    /** A visible view by id name, or else by text, or else by class name: in the top window first, then in every window, topmost first. */
    private View find(String name) {
        for (List<View> roots : List.of(windows(true), windows(false))) {
            for (Predicate<View> p : List.<Predicate<View>>of(v -> name.equals(idName(v)),
                    v -> v instanceof TextView && name.equals(((TextView) v).getText().toString()),
                    v -> name.equals(v.getClass().getSimpleName()))) {
                for (View r : roots) {
                    View v = find(r, p);
                    if (v != null) return v;
                }
            }
        }
        throw new NoSuchElementException("no visible view " + name);
    }

    private View find(View v, Predicate<View> p) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), p);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps a view: the nearest one that listens for clicks or touches, or the list item it sits in. */
    private void tap(View v) {
        while (!v.hasOnClickListeners() && !(v instanceof CompoundButton)) {
            Object listeners = ReflectionHelpers.getField(v, "mListenerInfo");
            if (listeners != null && ReflectionHelpers.getField(listeners, "mOnTouchListener") != null) {
                // a view that reads touches gets a finger's press and release at its centre
                long t = SystemClock.uptimeMillis();
                for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
                }
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (!(v.getParent() instanceof View)) break;
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private void shot(String file) throws Exception {
        List<View> top = windows(true);
        // Only the focusable top window is drawn, so float balls above it are left out of the
        // image, unlike a phone's screenshot.
        View r = top.get(top.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, r.getWidth()), Math.max(1, r.getHeight()), Bitmap.Config.ARGB_8888);
        r.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[phone] saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
