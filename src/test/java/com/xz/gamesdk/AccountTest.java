/*
 * Robolectric tests of account registration and login driven through the SDK dialogs by view id
 * name, using helpers and a test server inherited from SdkTestBase. Each test clicks and types as
 * a player would, waits for the asynchronous network round trips with waitFor, and then checks the
 * state the server recorded: its accounts map keyed by the logged-in uid, its SMS codes keyed by
 * phone, and the last request for a given ct and ac. Toast text is read from ShadowToast.
 */
package com.xz.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.xz.gamesdk.ui.dialog.AccountRegisterDialog;
import com.xz.gamesdk.ui.dialog.LoginDialog;
import com.xz.gamesdk.ui.dialog.PhoneRegisterDialog;
import com.xz.gamesdk.ui.dialog.RegisterDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

public class AccountTest extends SdkTestBase {

    @Test
    public void accountRegisterSignsUpTheChosenName() {
        // Starts the game and moves to it, which brings up the RegisterDialog.
        next(launch());
        click(shown(RegisterDialog.class), "tv_register");
        click(shown(LoginDialog.class), "tv_login_account_register");
        AccountRegisterDialog d = shown(AccountRegisterDialog.class);
        // A nanoTime-based name keeps it from matching an account the server already holds.
        String name = "u" + System.nanoTime() % 1000000000L;
        type(d, "et_nar_account", name);
        type(d, "et_nar_psw", "secret_1");
        // The second password differs on purpose so the first submit is rejected with a toast.
        type(d, "et_nar_psw_again", "secret_2");
        ((CheckBox) view(d, "cb_nar_check")).setChecked(true);
        click(d, "btn_nar_register");
        assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(d, "et_nar_psw_again", "secret_1");
        click(d, "btn_nar_register");
        // Registration goes over the network, so the test waits until the dialog closes on
        // success.
        waitFor(() -> !d.isShowing());
        Map<String, String> account = server.accounts.get(SQGameSDK.getInstance().userBean.uid);
        assertEquals(name, account.get("username"));
        assertEquals("secret_1", account.get("password"));
        // Account-name registration is recorded by the server with reg_type "1".
        assertEquals("1", last("user", "reg").get("reg_type"));
    }

    @Test
    public void aPhoneNumberAsUserNameRegistersWithTheSmsCode() {
        next(launch());
        RegisterDialog r = shown(RegisterDialog.class);
        // Waits until the dialog has filled in a username so the typed number replaces it instead
        // of being overwritten.
        waitFor(() -> text(r, "et_register_username").length() > 0);
        // "139" plus eight zero-padded digits makes an 11-digit number, e.g. 139 and 00012345 give
        // 13900012345.
        String phone = String.format("139%08d", System.nanoTime() % 100000000L);
        type(r, "et_register_username", phone);
        type(r, "et_register_password", "secret_1");
        ((CheckBox) view(r, "cb_check")).setChecked(true);
        click(r, "btn_register_register");
        assertEquals("检测到手机号，请使用手机号注册方式", ShadowToast.getTextOfLatestToast());
        // Advancing the main looper by one second lets the delayed switch to the phone
        // registration dialog run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PhoneRegisterDialog d = shown(PhoneRegisterDialog.class);
        assertFalse(r.isShowing());
        assertEquals(phone, text(d, "et_pr_phone"));
        click(d, "tv_pr_send_code");
        // The server keeps sent codes by phone number, so the test reads the code instead of
        // receiving a message.
        waitFor(() -> server.smsCodes.containsKey(phone));
        type(d, "et_pr_code", server.smsCodes.get(phone));
        ((CheckBox) view(d, "cb_pr_check")).setChecked(true);
        click(d, "btn_pr_register");
        waitFor(() -> !d.isShowing());
        Map<String, String> account = server.accounts.get(SQGameSDK.getInstance().userBean.uid);
        assertEquals(phone, account.get("phone"));
        assertEquals("secret_1", account.get("password"));
    }

    @Test
    public void loginDialogSignsInWithTheSavedAccount() {
        // register() leaves a logged-in user and returns the game activity.
        Activity game = register();
        Map<String, String> account = server.accounts.get(SQGameSDK.getInstance().userBean.uid);
        ArrayList<View> logout = new ArrayList<>();
        // The game's logout button is found by its visible text.
        game.getWindow().getDecorView().findViewsWithText(logout, "logout", View.FIND_VIEWS_WITH_TEXT);
        logout.get(0).performClick();
        waitFor(() -> showing(LoginDialog.class));
        LoginDialog d = shown(LoginDialog.class);
        // The login dialog is expected to be prefilled with the account saved at registration.
        assertEquals(account.get("username"), text(d, "et_login_username"));
        assertEquals(account.get("password"), text(d, "et_login_password"));
        click(d, "btn_login_login");
        waitFor(() -> !d.isShowing());
        assertEquals("1", last("user", "login").get("state"));
        assertEquals(account.get("token"), SQGameSDK.getInstance().userBean.sdkToken);
    }
}
