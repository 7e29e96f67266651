/*
 * Covers role reporting and payment: the real-name gate before paying, the signed form the pay
 * page posts, channel login and channel orders, and polling an order's pay state. Through @Config,
 * PostingWebView replaces the WebView shadow for the whole class, so a test can read the URL and
 * body that the pay page posts. Server records are checked against the SDK's own state. signOf
 * recomputes each signature from the same parameters and the game key, and pass() advances time to
 * count polls.
 */
package com.xz.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.bytedance.applog.AppLog;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.ui.activity.PayActivity;
import com.xz.gamesdk.ui.dialog.BindIdDialog;
import com.xz.gamesdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@Config(shadows = PayTest.PostingWebView.class)
public class PayTest extends GameSteps {

    /** Robolectric 4.18.1's ShadowWebView keeps no postUrl: this one keeps the last post. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Null until the page calls postUrl; each call overwrites both fields.
         */
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            postedUrl = url;
            postedData = data;
        }
    }

    @Test
    public void roleDataReachesTheServer() {
        Activity game = register();
        press(game, "role data");
        settle();
        assertEquals("1", last("user", "role").get("state"));
        // The server keeps one role per uid, so this entry is the one just reported.
        Map<String, String> role = server.roles.get(SQGameSDK.getInstance().userBean.uid);
        assertEquals("1", role.get("server_id"));
        assertEquals("1001", role.get("role_id"));
        assertEquals("hero", role.get("role_name"));
        assertEquals("10", role.get("role_level"));
        assertEquals("1001", SQGameSDK.getInstance().roleId);
    }

    @Test
    public void payAsksForTheRealNameThenPostsTheSignedForm() {
        Activity game = register();
        settle();
        press(game, "pay");
        settle();
        // With the gate on, the first pay opens the ID binding dialog and starts no activity.
        BindIdDialog bind = shown(BindIdDialog.class);
        assertNull(shadowOf(game).getNextStartedActivity());
        type(bind, "et_sbi_name", "张三");
        type(bind, "et_sbi_id", "11010519491231002X");
        click(bind, "btn_sbi_commit");
        settle();
        assertFalse(bind.isShowing());
        // Once binding succeeds, paying again opens the pay page directly.
        press(game, "pay");
        settle();
        Activity pay = next(game);
        assertEquals(PayActivity.class, pay.getClass());
        PostingWebView web = Shadow.extract(pay.findViewById(ResourceUtil.getId(pay, "wv_sp_webview")));
        assertEquals(Api.PAY, web.postedUrl);
        // The TreeMap keeps keys sorted. The body is split on & and each pair only on its first =,
        // so a value may itself contain =; values are then URL-decoded.
        Map<String, String> form = new TreeMap<>();
        for (String kv : new String(web.postedData, StandardCharsets.UTF_8).split("&")) {
            String[] p = kv.split("=", 2);
            form.put(p[0], URLDecoder.decode(p[1], StandardCharsets.UTF_8));
        }
        assertEquals(SQGameSDK.getInstance().userBean.uid, form.get("uid"));
        assertEquals("600", form.get("total_fee"));
        assertEquals("game ext", form.get("ext"));
        assertTrue(form.get("cp_order_num").startsWith("cp"));
        assertEquals(signOf(form), form.get("sign"));
    }

    @Test
    public void payWithoutTheGateOpensThePageAtOnce() {
        // With need_auth at 0, pay goes straight to the page and no isRealAuth request is
        // recorded.
        server.settings.setProperty("need_auth", "0");
        Activity game = register();
        settle();
        press(game, "pay");
        assertEquals(PayActivity.class, next(game).getClass());
        assertNull(last("safe", "isRealAuth"));
    }

    @Test
    public void channelLoginAndChannelPay() {
        Activity game = register();
        String[] got = new String[2];
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                got[0] = "ok";
            }

            @Override
            public void onFailure(int code, String msg) {
                got[0] = String.valueOf(code);
                got[1] = msg;
            }
        };
        SQGameSDK.getInstance().channelLogin(game, callback);
        settle();
        // The channel's own account is left empty in channelLogin, so the server turns it away.
        Map<String, String> login = last("user", "login");
        // Both the channel login and the channel order carry the mix host in the request the
        // server records.
        assertEquals("mix.testhost.example", login.get("host"));
        assertEquals("", login.get("app_uid"));
        assertEquals("0", login.get("state"));
        // The server's state 0 reaches the callback as code 0, along with the server's message.
        assertEquals("0", got[0]);
        assertEquals("渠道账号信息不完整", got[1]);

        press(game, "channel pay");
        settle();
        Map<String, String> order = last("pay", "makeOrder");
        assertEquals("mix.testhost.example", order.get("host"));
        assertEquals("1", order.get("state"));
        assertEquals(signOf(order), order.get("sign"));
        // The server stores the order unpaid under its cp_order_num, and the pay page is opened
        // with that same number.
        Map<String, String> kept = server.orders.get(order.get("cp_order_num"));
        assertEquals(SQGameSDK.getInstance().userBean.uid, kept.get("uid"));
        assertEquals("600", kept.get("total_fee"));
        assertEquals("false", kept.get("is_pay"));
        Activity pay = next(game);
        assertEquals(PayActivity.class, pay.getClass());
        assertEquals(order.get("cp_order_num"), pay.getIntent().getStringExtra("cp_order_num"));

        // Offline, the failure comes back as code -1 with the network-error message instead.
        offline();
        SQGameSDK.getInstance().channelLogin(game, callback);
        settle();
        assertEquals("-1", got[0]);
        assertEquals("网络异常", got[1]);
    }

    @Test
    public void payStateIsAskedEachSecondUntilPaidThenReported() {
        Activity game = register();
        press(game, "channel pay");
        settle();
        String cp = last("pay", "makeOrder").get("cp_order_num");
        press(game, "pay state");
        settle();
        // The first poll is sent at once, and each pass(1) adds one more.
        assertEquals(1, polls().size());
        assertEquals(cp, polls().get(0).get("cp_order_num"));
        pass(1);
        assertEquals(2, polls().size());
        server.orders.get(cp).put("is_pay", "true");
        // Once the order is paid, one more poll sees it and polling stops: five more seconds add
        // none.
        pass(1);
        assertEquals(3, polls().size());
        pass(5);
        assertEquals(3, polls().size());
        // The paid order is then reported once to AppLog as a purchase and to adFeedback as event
        // 2; the total_fee of 600 shows up there as an amount of 6.
        assertTrue(AppLog.EVENTS.toString(), AppLog.EVENTS.contains(
                "purchase type=default name=default id=default number=1 channel=default currency=¥ success=true amount=6"));
        Map<String, String> upload = last("adFeedback", "upload");
        assertEquals("2", upload.get("event_type"));
        assertEquals("6", upload.get("money"));
    }

    @Test
    public void anUnpaidOrderIsAskedForTwentyTimesAtMost() {
        Activity game = register();
        press(game, "channel pay");
        settle();
        press(game, "pay state");
        settle();
        // From the second poll on, the count follows the seconds passed until it stops at 20, even
        // though 25 seconds pass.
        for (int i = 2; i <= 25; i++) {
            pass(1);
            assertEquals(Math.min(i, 20), polls().size());
        }
        // An order that is never paid is never reported as a purchase.
        assertFalse(AppLog.EVENTS.toString().contains("purchase"));
    }

    private List<Map<String, String>> polls() {
        return all("pay", "adPayCpResultAction");
    }

    /** MD5(key + the params but ct, ac, host, state and sign, sorted by key, k=v joined by &). */
    private String signOf(Map<String, String> params) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().matches("ct|ac|host|state|sign")) continue;
            // The & goes only between pairs, so a single field gives just k=v.
            s.append(s.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            // The key is prepended to the joined pairs with no separator.
            byte[] md5 = MessageDigest.getInstance("MD5").digest((SQGameSDK.getInstance().gameParams.key + s)
                    .getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, …) reads the digest as unsigned, and %032x pads with zeros, so a
            // digest starting with zero bytes still gives 32 hex digits.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            // A missing MD5 provider turns into a test failure rather than a checked exception.
            throw new AssertionError(e);
        }
    }
}
