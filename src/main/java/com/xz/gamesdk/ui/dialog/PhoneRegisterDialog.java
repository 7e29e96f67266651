/*
 * Registers an account whose username is a phone number. The user asks for an SMS code, types it
 * in with a password and ticks the agreement box, and the dialog then posts a signed registration
 * request. Both requests fill a parameter map, add "time", and then sign it as the MD5 of
 * gameParams.key followed by SignUtils.sort of the map, so "sign" must be the last entry put. A
 * sent code starts a countdown on the send button. A successful registration reports the result,
 * saves the credentials, calls back the caller and cancels that countdown, while failures only
 * show a toast.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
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
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.SignUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号注册对话框（注册时用户名为手机号）
 */
public class PhoneRegisterDialog extends BaseDialog {

    private EditText phoneEt, codeEt, pswEt;
    private TextView sendCodeTv, agreementTv;
    private ImageView showPswIv;
    private CheckBox checkView;
    /**
     * Assigned only after a code has been sent, and stays null otherwise, which is why it is
     * checked before cancel.
     */
    private CountDownTimer countDownTimer;
    /**
     * Starts false and is flipped by the eye icon; true means the password is displayed as plain
     * text.
     */
    private boolean isHide;
    private String username;
    private String password;

    /**
     * The callback goes into an inherited field, and username and password prefill the phone and
     * password fields in initData.
     */
    public PhoneRegisterDialog(Context context, ApiCallback callback, String username, String password) {
        super(context);
        this.callback = callback;
        this.username = username;
        this.password = password;
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_phone_register");
        phoneEt = (EditText) getView("et_pr_phone");
        codeEt = (EditText) getView("et_pr_code");
        pswEt = (EditText) getView("et_pr_password");
        sendCodeTv = (TextView) getView("tv_pr_send_code");
        agreementTv = (TextView) getView("tv_pr_agreement");
        showPswIv = (ImageView) getView("iv_pr_show_psw");
        checkView = (CheckBox) getView("cb_pr_check");
    }

    @Override
    protected void initListener() {
        setOnClick(sendCodeTv);
        setOnClick(agreementTv);
        setOnClick(showPswIv);
        setOnClick(getView("btn_pr_register"));
    }

    @Override
    protected void initData() {
        // The agreement box starts unchecked, so registration is refused until the user ticks it.
        checkView.setChecked(false);
        // Html.fromHtml renders the font tag, so only the agreement title is colored.
        agreementTv.setText(Html.fromHtml("同意<font color=\"#FF8800\">《用户注册和隐私协议》</font>"));
        phoneEt.setText(username);
        pswEt.setText(password);
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        // Only emptiness of the phone number is checked before a code is requested, not its
        // format.
        if (id == getViewId("tv_pr_send_code")) {
            String phone = phoneEt.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show("手机号不能为空");
                return;
            }
            sendCodeTask(phone);
        } else if (id == getViewId("iv_pr_show_psw")) {
            isHide = !isHide;
            // true swaps in HideReturnsTransformationMethod (plain text) and false swaps in
            // PasswordTransformationMethod (masked), and the icon is switched to match.
            pswEt.setTransformationMethod(isHide ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            showPswIv.setImageResource(ResourceUtil.getDrawableId(context, isHide ? "sq_ic_login_cansee" : "sq_ic_login_nosee"));
            // Moves the cursor back to the end of the password after the transformation change.
            pswEt.setSelection(pswEt.getText().length());
        } else if (id == getViewId("btn_pr_register")) {
            // The agreement is checked first, and when it is unticked only the toast appears and
            // no field is validated.
            if (checkView.isChecked()) {
                String phone = phoneEt.getText().toString().trim();
                String code = codeEt.getText().toString().trim();
                String psw = pswEt.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show("手机号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show("验证码不能为空");
                    return;
                }
                // The request is sent only when CommonUtils.checkFormat returns true for this
                // phone and password.
                if (CommonUtils.checkFormat(phone, psw)) {
                    phoneRegisterTask(phone, code, psw);
                }
            } else {
                ToastUtils.show("请选择用户协议");
            }
        } else if (id == getViewId("tv_pr_agreement")) {
            // Opens WebViewActivity with no extras.
            context.startActivity(new Intent(context, WebViewActivity.class));
        }
    }

    /**发送手机验证码*/
    private void sendCodeTask(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", "phone_reg");//验证码来源
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        // Covers phone, type, game_id and time, and any entry put after this line would not be
        // signed. EncryptUtils returns 32 lowercase hex characters.
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + SignUtils.sort(map)));
        // Each request gets a new ProgressDialog, which OkHttpUtils shows and closes according to
        // that class's comment.
        OkHttpUtils.getInstance().post(Api.PHONE_LOGINCODE, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // Replaces the stored timer and does not cancel a previous one here.
                countDownTimer = PhoneLoginDialog.startCounting(sendCodeTv);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {
                // Network exceptions go through onFail with code -1, so the user sees a toast.
                onFail(-1, "网络异常");
            }
        });
    }

    /**手机号注册*/
    private void phoneRegisterTask(final String phone, String code, final String psw) {
        Map<String, String> map = new HashMap<>();
        map.put("username", phone);
        map.put("password", psw);
        // "2" selects phone-number registration, and the verification code travels as "verity".
        map.put("reg_type", "2"); //注册类型：手机号
        map.put("verity", code);//验证码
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
        // Signed after every other field, including oaid, has been put.
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + SignUtils.sort(map)));
        OkHttpUtils.getInstance().post(Api.PHONE_LOGIN, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                // Marks the response as a new registration before SQGameSDK.onLoginResult receives
                // it.
                response.isRegister = true;
                SQGameSDK.getInstance().onLoginResult(response);
                // Saves the trimmed phone and password entered here, not the values passed to the
                // constructor.
                CommonUtils.saveAccountInfo(phone, psw);
                //注册成功回调
                callback.onSuccess(response.data);
                // RegisterDialog.screenShot is given this dialog before dismiss() runs.
                RegisterDialog.screenShot(PhoneRegisterDialog.this, context);
                TTManager.getInstance().reportAppRegister();
                dismiss();
                // Cancels the send-code countdown, if one was started, after the dialog is
                // dismissed.
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed registration keeps the dialog open with its fields intact.
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {
                onFail(-1, "网络异常");
            }
        });
    }
}
