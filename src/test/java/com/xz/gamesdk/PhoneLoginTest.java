/*
 * Checks phone-number login: the SMS-code path, the stored phone and token, and the auto-login
 * that later uses that token. Each test instance builds its own phone number from the clock, so
 * accounts on the test server do not collide. The callback collects the data of every successful
 * login. The second test stores a phone and a rejected token before launch, then checks the
 * fall-back to the phone dialog after a refusal and again offline.
 */
package com.xz.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.xz.gamesdk.ui.dialog.PhoneLoginDialog;
import com.xz.gamesdk.util.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PhoneLoginTest extends SdkTestBase {

    /**
     * The last eight digits are nanoTime mod 10^8, zero-padded, so the number is 137 plus eight
     * digits; for example, nanoTime 1234567 gives 13701234567.
     */
    private final String phone = String.format("137%08d", System.nanoTime() % 100000000L);
    private final List<String> logins = new ArrayList<>();
    private final ApiCallback callback = new ApiCallback() {
        @Override
        public void onSuccess(String data) {
            logins.add(data);
        }

        // Failures are ignored here; the fall-back test checks toasts and dialogs instead.
        @Override
        public void onFailure(int code, String msg) {
        }
    };

    @Test
    public void phoneLoginWithTheSmsCodeThenAutoLoginWithTheStoredToken() {
        Activity game = next(launch());
        ArrayList<View> button = new ArrayList<>();
        // The game's button is found by its visible text.
        game.getWindow().getDecorView().findViewsWithText(button, "phone login", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        PhoneLoginDialog d = shown(PhoneLoginDialog.class);
        type(d, "et_spl_phone", phone);
        click(d, "tv_spl_send_code");
        // The server keeps the code it sent for each phone, and the test types it back.
        waitFor(() -> server.smsCodes.containsKey(phone));
        type(d, "et_spl_code", server.smsCodes.get(phone));
        ((CheckBox) view(d, "cb_spl_check")).setChecked(true);
        click(d, "btn_spl_login");
        waitFor(() -> !d.isShowing());
        String uid = SQGameSDK.getInstance().userBean.uid;
        assertEquals(phone, server.accounts.get(uid).get("phone"));
        assertEquals(phone, SPUtils.getInstance().getString("PHONELOGIN"));
        String token = SPUtils.getInstance().getString("SDKTOKEN");
        assertEquals(server.accounts.get(uid).get("token"), token);

        // Counting dialogs first lets the check below look only at those shown during auto-login.
        int dialogs = ShadowDialog.getShownDialogs().size();
        SDKLoginManager.checkLogin(game, callback);
        waitFor(() -> logins.size() == 1);
        assertEquals("1", last("user", "autoLogin").get("state"));
        assertTrue(logins.get(0).contains(uid));
        // Auto-login replaces the stored token with a new one that matches the server's record.
        assertNotEquals(token, SPUtils.getInstance().getString("SDKTOKEN"));
        assertEquals(server.accounts.get(uid).get("token"), SPUtils.getInstance().getString("SDKTOKEN"));
        List<Dialog> since = ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size());
        // When the stored token is accepted, no phone dialog appears.
        assertTrue(since.stream().noneMatch(PhoneLoginDialog.class::isInstance));
    }

    @Test
    public void aRefusedOrFailedAutoLoginFallsBackToThePhoneLoginDialog() {
        SPUtils.getInstance().put("PHONELOGIN", phone);
        // A stored phone lets the dialog be pre-filled, and the stored token is one the server
        // refuses.
        SPUtils.getInstance().put("SDKTOKEN", "expired");
        Activity game = next(launch());
        SDKLoginManager.checkLogin(game, callback);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PhoneLoginDialog);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        PhoneLoginDialog refused = shown(PhoneLoginDialog.class);
        assertEquals(phone, text(refused, "et_spl_phone"));
        // Dismissed, so that the dialog shown after the offline attempt is a new one.
        refused.dismiss();

        offline();
        SDKLoginManager.checkLogin(game, callback);
        settle();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, text(shown(PhoneLoginDialog.class), "et_spl_phone"));
        // Neither attempt reaches onSuccess.
        assertTrue(logins.isEmpty());
    }
}
