package com.xz.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.xz.gamesdk.ui.dialog.BindIdDialog;
import com.xz.gamesdk.ui.dialog.BindIdInfoDialog;
import com.xz.gamesdk.ui.dialog.BindPhoneDialog;
import com.xz.gamesdk.ui.dialog.BindPhoneInfoDialog;
import com.xz.gamesdk.ui.dialog.ChangePasswordDialog;
import com.xz.gamesdk.ui.dialog.ContactUsDialog;
import com.xz.gamesdk.ui.view.NewFloatMenu;
import com.xz.gamesdk.util.EncodeUtils;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.SPUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Map;

/** The float menu ball after login, and the account items of its popup. */
public class FloatMenuTest extends SdkTestBase {

    /** The view of that class that the app added to the window manager (a float ball). */
    static View window(Activity from, Class<? extends View> c) {
        WindowManager wm = (WindowManager) from.getSystemService(Context.WINDOW_SERVICE);
        View found = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) if (c.isInstance(v)) found = v;
        assertTrue("no " + c.getSimpleName(), found != null);
        return found;
    }

    /** Presses the game stand-in's button with that text. */
    static void press(Activity game, String label) {
        ViewGroup buttons = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (label.contentEquals(((Button) buttons.getChildAt(i)).getText())) buttons.getChildAt(i).performClick();
        }
    }

    /** Taps the float ball that login put in the window manager, then the popup's item. */
    static void menu(Activity from, String item) {
        window(from, NewFloatMenu.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View popup = shadowOf(from.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(ResourceUtil.getId(from, item)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Map<String, String> account() {
        return server.accounts.get(SQGameSDK.getInstance().userBean.uid);
    }

    @Test
    public void changePasswordUpdatesTheServerAndTheSavedAccount() throws Exception {
        Activity game = register();
        String old = account().get("password");
        menu(game, "tv_sf_edit_psw");
        ChangePasswordDialog d = shown(ChangePasswordDialog.class);
        type(d, "et_scp_old_psw", old);
        type(d, "et_scp_psw", "newpass_1");
        type(d, "et_scp_psw_again", "newpass_1");
        click(d, "btn_scp_commit");
        waitFor(() -> !d.isShowing());
        assertEquals("newpass_1", account().get("password"));
        JSONArray saved = new JSONArray(new String(EncodeUtils.base64Decode(SPUtils.getInstance().getString("accountInfo"))));
        assertEquals("newpass_1", saved.getJSONObject(saved.length() - 1).getString("password"));
    }

    @Test
    public void bindPhoneThenShowTheBoundPhone() {
        Activity game = register();
        menu(game, "tv_sf_bind_phone");
        waitFor(() -> showing(BindPhoneDialog.class));
        BindPhoneDialog d = shown(BindPhoneDialog.class);
        type(d, "et_sbp_phone", "13812345678");
        click(d, "tv_sbp_send_code");
        waitFor(() -> server.smsCodes.containsKey("13812345678"));
        type(d, "et_sbp_code", server.smsCodes.get("13812345678"));
        click(d, "btn_sbp_bind");
        waitFor(() -> !d.isShowing());
        assertEquals("13812345678", account().get("phone"));
        assertTrue(SQGameSDK.getInstance().userBean.phone);
        menu(game, "tv_sf_bind_phone");
        waitFor(() -> showing(BindPhoneInfoDialog.class));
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
        assertEquals("身份证号：1101**********002X", text(info, "tv_sbii_id"));
    }

    @Test
    public void contactUsShowsTheQqAndOpensAChat() {
        Activity game = register();
        menu(game, "tv_sf_service");
        ContactUsDialog d = shown(ContactUsDialog.class);
        assertEquals("客服QQ：800012345", text(d, "tv_scu_qq"));
        click(d, "btn_scu_contact");
        Intent qq = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345", qq.getDataString());
    }

    /** Whether a dialog of that class is showing now. */
    static boolean showing(Class<? extends Dialog> c) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (c.isInstance(d) && d.isShowing()) return true;
        return false;
    }
}
