/*
 * Collects an account name and a password typed twice, checks them, and then either posts a
 * registration request or hands the credentials to PhoneRegisterDialog when the name has the shape
 * of a phone number. BaseDialog runs initView, initListener and initData in that order, so views
 * are bound before initData attaches click handlers to them. Every click then comes back through
 * processClick, which branches on the view id. A successful registration is reported to the SDK as
 * a login, saved locally and passed to the ApiCallback given at construction, and then the dialog
 * closes.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.TTManager;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.ui.activity.WebViewActivity;
import com.xz.gamesdk.ui.view.LoginMenuManager;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.SignUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountRegisterDialog extends BaseDialog {

    private EditText accountEt;
    private EditText pswEt;
    private EditText pswAgainEt;
    private CheckBox checkView;
    private TextView agreementTv;
    private ImageView showPswIv;
    private ImageView showPswAgainIv;

    /**
     * True while the first password field shows plain text; isHideAgain does the same for the
     * confirmation field. Both start false, which matches a masked field.
     */
    private boolean isHide;
    private boolean isHideAgain;

    public AccountRegisterDialog(Context context, ApiCallback callback) {
        super(context);
        // BaseDialog does not set callback itself, so this assignment is what lets the login
        // dialog, the phone dialog and the success path reach the caller.
        this.callback = callback;
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_account_register");
        agreementTv = (TextView) getView("tv_nar_agreement");
        accountEt = (EditText) getView("et_nar_account");
        pswEt = (EditText) getView("et_nar_psw");
        pswAgainEt = (EditText) getView("et_nar_psw_again");
        showPswIv = (ImageView) getView("iv_nar_show_psw");
        showPswAgainIv = (ImageView) getView("iv_nar_show_psw_again");
        checkView = (CheckBox) getView("cb_nar_check");
    }

    @Override
    protected void initListener() {
        // Starts unchecked each time the dialog is created, so the user must tick the agreement
        // before the register button proceeds.
        checkView.setChecked(false);
        agreementTv.setText(Html.fromHtml("同意<font color=\"#FF8800\">《用户注册和隐私协议》</font>"));
    }

    @Override
    protected void initData() {
        setOnClick(showPswIv);
        setOnClick(showPswAgainIv);
        setOnClick(agreementTv);
        setOnClick(getView("tv_account_register"));
        setOnClick(getView("btn_nar_register"));
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        // Switches to the login dialog with the same callback, closes this dialog and shows the
        // floating menu.
        if (id == getViewId("tv_account_register")) {
            LoginDialog loginDialog = new LoginDialog(context,callback);
            loginDialog.show();
            dismiss();

            LoginMenuManager.getInstance().showFloatMenu(context);
        } else if (id == getViewId("iv_nar_show_psw")) {
            if (!isHide) {
                pswEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isHide = true;
            } else {
                pswEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isHide = false;
            }
            showPswIv.setImageResource(ResourceUtil.getDrawableId(context, isHide ? "sq_ic_login_cansee" : "sq_ic_login_nosee"));
            // Puts the cursor back at the end of the text after the display mode changes.
            pswEt.setSelection(pswEt.getText().length());
        } else if (id == getViewId("iv_nar_show_psw_again")) {
            if (!isHideAgain) {
                pswAgainEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isHideAgain = true;
            } else {
                pswAgainEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isHideAgain = false;
            }
            showPswAgainIv.setImageResource(ResourceUtil.getDrawableId(context, isHideAgain ? "sq_ic_login_cansee" : "sq_ic_login_nosee"));
            pswAgainEt.setSelection(pswAgainEt.getText().length());
        } else if (id == getViewId("btn_nar_register")) {
            // Checks run in order and stop at the first failure: agreement ticked,
            // CommonUtils.checkFormat on the trimmed name and password, confirmation not empty,
            // then both passwords equal. For example, "abc123" and "abc124" stop at the mismatch
            // toast.
            if (checkView.isChecked()) {
                String accountStr = accountEt.getText().toString().trim();
                String pswStr = pswEt.getText().toString().trim();
                String pswAgainStr = pswAgainEt.getText().toString().trim();
                if (!CommonUtils.checkFormat(accountStr, pswStr)) return;
                if (TextUtils.isEmpty(pswAgainStr)) {
                    ToastUtils.show("确认密码不能为空");
                    return;
                }
                if (!TextUtils.equals(pswStr, pswAgainStr)) {
                    ToastUtils.show("两次密码不一致，请重新输入");
                    return;
                }
                //注册
                registerTask(accountStr, pswStr);

            } else {
                ToastUtils.show("请选择用户协议");
            }
        } else if (id == getViewId("tv_nar_agreement")) {
            context.startActivity(new Intent(context, WebViewActivity.class));
        }
    }

    private void registerTask(final String username, final String password) {
        // Matches exactly eleven digits where the first is 1 and the second is 3 to 9. An
        // eleven-digit string starting with 12, or any twelve-digit string, falls through to
        // account registration.
        String regex = "^1[3-9][0-9]{9}$";
        Matcher matcher = Pattern.compile(regex).matcher(username);
        if (matcher.find()) {
            ToastUtils.show("检测到手机号，请使用手机号注册方式");
            // The one-second delay lets the toast be seen before this dialog closes and the phone
            // registration dialog opens with the same name and password. No request is sent on
            // this path.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PhoneRegisterDialog phoneRegisterDialog = new PhoneRegisterDialog(context, callback, username, password);
                    phoneRegisterDialog.show();
                    dismiss();
                }
            }, 1000);

            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        map.put("reg_type", "1");
        map.put("device_type", gameParams.deviceType);
        map.put("device_id", gameParams.deviceImei);
        map.put("device_name", gameParams.deviceName);
        map.put("device_version", gameParams.deviceVersion);
        map.put("uuid", gameParams.uuid);
        map.put("channel_id", gameParams.channelId);
        map.put("package_name", gameParams.channelName);
        map.put("package_version", gameParams.packageVersion);
        map.put("sdk_version", gameParams.sdkVersion);
        map.put("extra", CommonUtils.getExtraData());
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("oaid", gameParams.oaid);

        // Added last because the signature covers every other entry: the app key is prefixed to
        // the string SignUtils.sort builds from the map, and the result is MD5-hashed.
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + SignUtils.sort(map)));
        OkHttpUtils.getInstance().post(Api.REGISTER, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                // Marks the response as a registration before it reaches onLoginResult.
                response.isRegister = true;
                SQGameSDK.getInstance().onLoginResult(response);
                CommonUtils.saveAccountInfo(username, password);
                //注册成功回调
                callback.onSuccess(response.data);
                TTManager.getInstance().reportAppRegister();
                dismiss();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {
                // Network exceptions share the failure path and show a fixed message with code -1.
                onFail(-1, "网络异常");
            }
        });
    }
}
