/*
 * Tests CommonUtils' format checks, its saved-account list and its response parsing, and how the
 * login dialog reacts to a refused login. Saved accounts are read back by base64-decoding the
 * accountInfo preference. They are checked both after direct saves and after the login dialog's
 * dropdown deletes entries.
 */
package com.xz.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.ui.dialog.LoginDialog;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncodeUtils;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RulesTest extends SdkTestBase {

    @Test
    public void userNameAndPasswordChecksToastEachRefusal() {
        // Each row holds a username, a password and the toast expected. The rows cover empty
        // fields, lengths of 5 and 21, a hyphen and a space.
        String[][] refused = {
                {"", "secret_1", "用户名不能为空"},
                {"player_1", "", "密码不能为空"},
                {"play1", "secret_1", "用户名6-20位字母、数字、下划线"},
                {"player_123456789_1234", "secret_1", "用户名6-20位字母、数字、下划线"},
                {"player-1", "secret_1", "用户名6-20位字母、数字、下划线"},
                {"player_1", "12345", "密码6-20位字母、数字、下划线"},
                {"player_1", "secret 1", "密码6-20位字母、数字、下划线"},
        };
        for (String[] c : refused) {
            assertFalse(c[0] + "/" + c[1], CommonUtils.checkFormat(c[0], c[1]));
            // Only the latest toast is read, so each refusal must toast before checkFormat returns
            // false.
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // The bounds are inclusive: a 20-character name with a capital letter and a 6-digit
        // password both pass.
        assertTrue(CommonUtils.checkFormat("Player_1234567890123", "123456"));
    }

    @Test
    public void savedAccountsAreAddedUpdatedAndForgotten() {
        CommonUtils.saveAccountInfo("player_a", "pass_a1");
        CommonUtils.saveAccountInfo("player_b", "pass_b1");
        CommonUtils.saveAccountInfo("player_a", "pass_a2");
        // Saving an existing name replaces its password and moves it to the end, so player_a now
        // follows player_b.
        assertEquals("[{\"username\":\"player_b\",\"password\":\"pass_b1\"},{\"username\":\"player_a\",\"password\":\"pass_a2\"}]",
                saved());

        next(launch());
        LoginDialog d = shown(LoginDialog.class);
        // The login dialog is prefilled with the last saved account.
        assertEquals("player_a", text(d, "et_login_username"));
        assertEquals("pass_a2", text(d, "et_login_password"));
        click(d, "iv_login_more");
        ViewGroup list = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(2, list.getChildCount());
        // Removing row 0 leaves only player_b, so the dropdown lists the newest account first;
        // deleting the account being shown also clears the username field.
        list.getChildAt(0).findViewById(ResourceUtil.getId(app, "iv_sial_close")).performClick();
        assertEquals("[{\"username\":\"player_b\",\"password\":\"pass_b1\"}]", saved());
        assertEquals("", text(d, "et_login_username"));
        list = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        list.getChildAt(0).findViewById(ResourceUtil.getId(app, "iv_sial_close")).performClick();
        // Removing the last account leaves an empty string, not an encoded empty array.
        assertEquals("", SPUtils.getInstance().getString("accountInfo"));
    }

    @Test
    public void responseEnvelopeIsParsed() {
        // State 1 means success; data keeps the nested object as text, and jsonObj holds it
        // parsed.
        ResponseBean ok = CommonUtils.parseResponseResult("{\"state\":1,\"msg\":\"注册成功\",\"data\":{\"uid\":\"7\"}}");
        assertTrue(ok.isSuc);
        assertEquals("{\"uid\":\"7\"}", ok.data);
        assertEquals("7", ok.jsonObj.optString("uid"));
        assertEquals("注册成功", ok.msg);
        // Without a data field, data is an empty string rather than null.
        ResponseBean empty = CommonUtils.parseResponseResult("{\"state\":1,\"msg\":\"\"}");
        assertTrue(empty.isSuc);
        assertEquals("", empty.data);
        ResponseBean refused = CommonUtils.parseResponseResult("{\"state\":0,\"msg\":\"密码错误\"}");
        assertFalse(refused.isSuc);
        assertEquals("密码错误", refused.msg);
        // A body that is not JSON gives a failed result with a fixed message instead of throwing.
        ResponseBean broken = CommonUtils.parseResponseResult("<html>502</html>");
        assertFalse(broken.isSuc);
        assertEquals("数据解析出错...", broken.msg);
    }

    @Test
    public void aRefusedLoginToastsTheServersMsg() {
        // The nanoTime suffix gives a name the server has not registered, so the prefilled login
        // is refused.
        CommonUtils.saveAccountInfo("nobody_" + System.nanoTime() % 1000000000L, "secret_1");
        next(launch());
        LoginDialog d = shown(LoginDialog.class);
        click(d, "btn_login_login");
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        // After a refusal the dialog stays open and no user is set.
        assertTrue(d.isShowing());
        assertNull(SQGameSDK.getInstance().userBean);
    }

    /**
     * accountInfo holds the account JSON array in base64; decoding it gives text that can be
     * compared.
     */
    private static String saved() {
        return new String(EncodeUtils.base64Decode(SPUtils.getInstance().getString("accountInfo")));
    }
}
