/*
 * Account-and-password login dialog that remembers accounts. Saved accounts are a Base64-encoded
 * JSON array stored through SPUtils under "accountInfo". The newest account is filled in at start,
 * and a dropdown popup lists them newest first, each row with select and delete. Login sends the
 * credentials plus device and channel fields, signed, to the login endpoint. On success it gives
 * the response to SQGameSDK.onLoginResult, saves the account, passes bean.data to the game's
 * callback and closes. The register, account-register and phone-login links open the matching
 * dialog with the same callback and dismiss this one.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncodeUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.SPUtils;
import com.xz.gamesdk.util.SignUtils;
import com.xz.gamesdk.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号登录对话框，可选择已保存的账号
 */
public class LoginDialog extends BaseDialog {

    private EditText usernameEt;
    private EditText passwordEt;
    private ImageView showPswIv;
    private ImageView moreIv;
    private LinearLayout loginLl;
    private PopupWindow popupWindow;
    /**
     * When true the password shows as plain text; it starts false, so the first tap on the eye
     * reveals it.
     */
    private boolean isHide;

    public LoginDialog(Context context, ApiCallback callback) {
        super(context);
        // Stored in the callback field inherited from BaseDialog, and passed on to the dialogs
        // that the links open.
        this.callback = callback;
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_login");
        usernameEt = (EditText) getView("et_login_username");
        passwordEt = (EditText) getView("et_login_password");
        showPswIv = (ImageView) getView("iv_login_show_psw");
        moreIv = (ImageView) getView("iv_login_more");
        loginLl = (LinearLayout) getView("ll_login");
    }

    @Override
    protected void initListener() {
        setOnClick(showPswIv);
        setOnClick(moreIv);
        setOnClick(getView("btn_login_login"));
        setOnClick(getView("tv_login_register"));
        setOnClick(getView("tv_login_account_register"));
        setOnClick(getView("tv_login_phone"));
    }

    @Override
    protected void initData() {
        //填入最近保存的账号
        JSONArray accounts = getAccounts();
        // The last element is the newest saved account, e.g. with [a, b, c] the fields get c's
        // username and password; an empty list leaves both fields blank.
        if (accounts.length() > 0) {
            setAccount(accounts.optJSONObject(accounts.length() - 1));
        }
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == getViewId("btn_login_login")) {
            String usernameStr = usernameEt.getText().toString().trim();
            String passwordStr = passwordEt.getText().toString().trim();
            // The request is sent only when CommonUtils.checkFormat accepts both trimmed values.
            if (CommonUtils.checkFormat(usernameStr, passwordStr)) {
                loginTask(usernameStr, passwordStr);
            }
        } else if (id == getViewId("iv_login_show_psw")) {
            isHide = !isHide;
            passwordEt.setTransformationMethod(isHide ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            showPswIv.setImageResource(ResourceUtil.getDrawableId(context, isHide ? "sq_ic_login_cansee" : "sq_ic_login_nosee"));
            passwordEt.setSelection(passwordEt.getText().length());
        } else if (id == getViewId("iv_login_more")) {
            // The arrow icon toggles: a second tap closes the open popup instead of building
            // another.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                showAccountPopup();
            }
        } else if (id == getViewId("tv_sial_username")) {//选择账号
            // Non-null here, because rows exist only after showAccountPopup has created the popup.
            popupWindow.dismiss();
            setAccount((JSONObject) v.getTag());
        } else if (id == getViewId("iv_sial_close")) {//删除账号
            // Deletes by username, so only the first saved entry with that name is removed.
            forgetAccount(((JSONObject) v.getTag()).optString("username"));
        } else if (id == getViewId("tv_login_register")) {
            // The same callback is passed on, so whichever dialog finishes the login reports to
            // the game.
            new RegisterDialog(context, callback).show();
            dismiss();
        } else if (id == getViewId("tv_login_account_register")) {
            new AccountRegisterDialog(context, callback).show();
            dismiss();
        } else if (id == getViewId("tv_login_phone")) {
            new PhoneLoginDialog(context, callback).show();
            dismiss();
        }
    }

    private void setAccount(JSONObject account) {
        usernameEt.setText(account.optString("username"));
        passwordEt.setText(account.optString("password"));
    }

    /**
     * 已保存的账号列表（CommonUtils.saveAccountInfo的格式，最新的在最后）
     */
    private JSONArray getAccounts() {
        try {
            // Stored text is Base64-decoded and parsed; any JSONException yields an empty list.
            return new JSONArray(new String(EncodeUtils.base64Decode(SPUtils.getInstance().getString("accountInfo"))));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * 在账号输入框下方显示已保存的账号，最新的在最上面
     */
    private void showAccountPopup() {
        JSONArray accounts = getAccounts();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // Iterates backwards, so the newest account, stored last, appears at the top.
        for (int i = accounts.length() - 1; i >= 0; i--) {
            // Inflated against the layout without attaching it, so the item's own layout params
            // apply; addView below attaches it.
            View item = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "popup_sq_item_account_list"), layout, false);
            TextView nameTv = item.findViewById(getViewId("tv_sial_username"));
            View closeIv = item.findViewById(getViewId("iv_sial_close"));
            nameTv.setText(accounts.optJSONObject(i).optString("username"));
            nameTv.setTag(accounts.optJSONObject(i));
            closeIv.setTag(accounts.optJSONObject(i));
            setOnClick(nameTv);
            setOnClick(closeIv);
            layout.addView(item);
        }
        // Width matches the login row; the popup is focusable, so the back key closes it.
        popupWindow = new PopupWindow(layout, loginLl.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Whichever way the popup closes, the arrow icon goes back to pointing down.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                moreIv.setImageResource(ResourceUtil.getDrawableId(context, "sq_ic_down"));
            }
        });
        popupWindow.showAsDropDown(loginLl);
        // The arrow points up while the list is open.
        moreIv.setImageResource(ResourceUtil.getDrawableId(context, "sq_ic_up"));
    }

    /**
     * 从保存的账号中删除
     */
    private void forgetAccount(String username) {
        JSONArray accounts = getAccounts();
        // Stops at the first match, so the loop index stays valid after the removal.
        for (int i = 0; i < accounts.length(); i++) {
            if (TextUtils.equals(username, accounts.optJSONObject(i).optString("username"))) {
                accounts.remove(i);
                break;
            }
        }
        // An empty list removes the stored key instead of saving an empty array.
        if (accounts.length() > 0) {
            SPUtils.getInstance().put("accountInfo", EncodeUtils.base64Encode2String(accounts.toString().getBytes()));
        } else {
            SPUtils.getInstance().remove("accountInfo");
        }
        // Clears the fields only when the deleted account is the one shown in them.
        if (TextUtils.equals(username, usernameEt.getText().toString().trim())) {
            usernameEt.setText("");
            passwordEt.setText("");
        }
        // The popup is rebuilt from the updated list so the deleted row goes away; after the last
        // account is removed it stays closed.
        popupWindow.dismiss();
        if (accounts.length() > 0) {
            showAccountPopup();
        }
    }

    /**
     * 登录请求
     */
    private void loginTask(final String username, final String password) {
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        map.put("device_type", gameParams.deviceType);
        map.put("device_id", gameParams.deviceImei);
        map.put("device_name", gameParams.deviceName);
        map.put("device_version", gameParams.deviceVersion);
        map.put("uuid", gameParams.uuid);
        map.put("channel_id", gameParams.channelId);
        // package_name is filled from channelName, not from a package field.
        map.put("package_name", gameParams.channelName);
        map.put("package_version", gameParams.packageVersion);
        map.put("sdk_version", gameParams.sdkVersion);
        map.put("extra", CommonUtils.getExtraData());
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("oaid", gameParams.oaid);
        // Signed last, so every field above, oaid included, is in the signature input; a field
        // added after this line would be left out of it.
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + SignUtils.sort(map)));
        OkHttpUtils.getInstance().post(Api.LOGIN, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // The SDK handles the response before the game callback runs, so its state is set
                // when the game receives bean.data.
                SQGameSDK.getInstance().onLoginResult(bean);
                // Saves the trimmed credentials, so this account is the newest one filled in next
                // time.
                CommonUtils.saveAccountInfo(username, password);
                callback.onSuccess(bean.data);
                dismiss();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {
                // Network exceptions reuse the failure toast with code -1.
                onFail(-1, "网络异常");
            }
        });
    }
}
