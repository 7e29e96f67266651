/*
 * Robolectric tests of the menu ball shown after login and the account items in its popup:
 * changing the password, binding a phone, real-name verification, the contact dialog and how the
 * popup and ball window size each other. Each test logs in with register(), opens a popup item
 * with menu(), fills the dialog by view id name and waits for the network reply. It then checks
 * the server account record for the logged-in uid, the flags on SQGameSDK's userBean and the text
 * the matching info dialog shows. Phone, name and ID values in the info dialogs are expected
 * masked.
 */
package com.xz.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.xz.gamesdk.ui.dialog.BindIdDialog;
import com.xz.gamesdk.ui.dialog.BindIdInfoDialog;
import com.xz.gamesdk.ui.dialog.BindPhoneDialog;
import com.xz.gamesdk.ui.dialog.BindPhoneInfoDialog;
import com.xz.gamesdk.ui.dialog.ChangePasswordDialog;
import com.xz.gamesdk.ui.dialog.ContactUsDialog;
import com.xz.gamesdk.ui.dialog.LoginDialog;
import com.xz.gamesdk.ui.view.NewFloatMenu;

import org.junit.Test;

import java.util.Map;

/** The float menu ball after login, and the account items of its popup. */
public class FloatMenuTest extends SdkTestBase {

    /**
     * The server's record for whoever is logged in now, read fresh on every call so updates are
     * seen.
     */
    private Map<String, String> account() {
        return server.accounts.get(SQGameSDK.getInstance().userBean.uid);
    }

    @Test
    public void changePasswordUpdatesTheServerAndTheNewPasswordSignsIn() {
        Activity game = register();
        String old = account().get("password");
        menu(game, "tv_sf_edit_psw");
        ChangePasswordDialog d = shown(ChangePasswordDialog.class);
        type(d, "et_scp_old_psw", old);
        type(d, "et_scp_psw", "newpass_1");
        type(d, "et_scp_psw_again", "newpass_1");
        click(d, "btn_scp_commit");
        waitFor(() -> !d.isShowing());
        // The server record changes only after the dialog closes on a successful reply.
        assertEquals("newpass_1", account().get("password"));
        press(game, "logout");
        waitFor(() -> showing(LoginDialog.class));
        LoginDialog login = shown(LoginDialog.class);
        // Only the password is typed; the username is left as the login dialog fills it in.
        type(login, "et_login_password", "newpass_1");
        click(login, "btn_login_login");
        waitFor(() -> !login.isShowing());
        assertEquals("1", last("user", "login").get("state"));
    }

    @Test
    public void bindPhoneThenShowTheBoundPhone() {
        Activity game = register();
        menu(game, "tv_sf_bind_phone");
        // The item's dialog appears only after an asynchronous step, so the test waits for it.
        waitFor(() -> showing(BindPhoneDialog.class));
        BindPhoneDialog d = shown(BindPhoneDialog.class);
        type(d, "et_sbp_phone", "13812345678");
        click(d, "tv_sbp_send_code");
        waitFor(() -> server.smsCodes.containsKey("13812345678"));
        type(d, "et_sbp_code", server.smsCodes.get("13812345678"));
        click(d, "btn_sbp_bind");
        waitFor(() -> !d.isShowing());
        assertEquals("13812345678", account().get("phone"));
        // Binding also sets the phone flag on the in-memory user.
        assertTrue(SQGameSDK.getInstance().userBean.phone);
        menu(game, "tv_sf_bind_phone");
        waitFor(() -> showing(BindPhoneInfoDialog.class));
        // The bound number keeps its first 3 and last 4 digits, so 13812345678 shows as
        // 138****5678.
        assertEquals("已绑定手机号：138****5678", text(shown(BindPhoneInfoDialog.class), "tv_sbpi_phone"));
    }

    @Test
    public void realNameThenShowIt() {
        Activity game = register();
        menu(game, "tv_sf_real_name");
        waitFor(() -> showing(BindIdDialog.class));
        BindIdDialog d = shown(BindIdDialog.class);
        type(d, "et_sbi_name", "张三");
        type(d, "et_sbi_id", "11010519491231002X");
        click(d, "btn_sbi_commit");
        waitFor(() -> !d.isShowing());
        assertEquals("11010519491231002X", account().get("id_no"));
        assertTrue(SQGameSDK.getInstance().userBean.auth);
        menu(game, "tv_sf_real_name");
        waitFor(() -> showing(BindIdInfoDialog.class));
        BindIdInfoDialog info = shown(BindIdInfoDialog.class);
        assertEquals("姓名：*三", text(info, "tv_sbii_name"));
        // The name keeps only its last character, and the 18-character ID keeps its first 4 and
        // last 4 with 10 stars between.
        assertEquals("身份证号：1101**********002X", text(info, "tv_sbii_id"));
    }

    @Test
    public void closingThePopupShrinksTheBallWindowAndHidingTheBallClosesThePopup() {
        Activity game = register();
        NewFloatMenu ball = (NewFloatMenu) window(game, NewFloatMenu.class);
        ball.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.dismiss();
        // Dismissing the popup returns the ball window's height to WRAP_CONTENT.
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, ball.getParams().height);

        ball.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        popup = shadowOf(app).getLatestPopupWindow();
        // Logging out while the popup is open must leave dismiss() working and the popup closed.
        press(game, "logout");
        waitFor(() -> showing(LoginDialog.class));
        popup.dismiss();
        assertFalse(popup.isShowing());
    }

    @Test
    public void contactUsShowsTheQqAndOpensAChat() {
        Activity game = register();
        menu(game, "tv_sf_service");
        ContactUsDialog d = shown(ContactUsDialog.class);
        assertEquals("客服QQ：800012345", text(d, "tv_scu_qq"));
        click(d, "btn_scu_contact");
        // The contact button starts a VIEW intent whose chat URI carries the same QQ number the
        // dialog shows.
        Intent qq = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345", qq.getDataString());
    }
}
