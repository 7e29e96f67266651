/*
 * Phone-binding dialog with two steps. The send-code link asks the server for an SMS code for the
 * entered number, and the bind button submits the number and the code with the user's uid and
 * token. Both steps check the number first. A sent code starts a countdown on the link through
 * PhoneLoginDialog.startCounting. A successful bind marks the shared user as phone-bound, closes
 * the dialog and cancels that countdown. Failures and network errors only show toasts.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.SignUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 绑定手机
 */
public class BindPhoneDialog extends BaseDialog {

    private EditText phoneEt, codeEt;
    private TextView sendCodeTv;
    /**
     * Holds the countdown started by the most recent successful send, so the bind success can stop
     * it; it stays null until a send succeeds.
     */
    private CountDownTimer countDownTimer;

    public BindPhoneDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_bind_phone");
        phoneEt = (EditText) getView("et_sbp_phone");
        codeEt = (EditText) getView("et_sbp_code");
        sendCodeTv = (TextView) getView("tv_sbp_send_code");
    }

    @Override
    protected void initListener() {
        setOnClick(sendCodeTv);
        setOnClick(getView("btn_sbp_bind"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        // Read before the branch because both buttons need the number.
        String phone = phoneEt.getText().toString().trim();
        if (id == getViewId("tv_sbp_send_code")) {
            if (checkPhone(phone)) {
                sendCodeTask(phone);
            }
        } else if (id == getViewId("btn_sbp_bind")) {
            String code = codeEt.getText().toString().trim();
            // The number is checked before the code, so a bad number is reported first.
            if (!checkPhone(phone)) return;
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show("验证码不能为空");
                return;
            }
            bindTask(phone, code);
        }
    }

    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("手机号不能为空");
            return false;
        }
        // Accepts exactly 11 digits: a 1, then 3-9, then nine more. For example 13812345678
        // passes, while 12812345678 (second digit 2) and 1381234567 (10 digits) fail. The ^ and $
        // anchors make find() test the whole string.
        if (!Pattern.compile("^1[3-9][0-9]{9}$").matcher(phone).find()) {
            ToastUtils.show("请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**发送绑定验证码*/
    private void sendCodeTask(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", SQGameSDK.getInstance().userBean.uid);
        map.put("phone", phone);
        map.put("type", "bind_phone");//验证码来源
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        // Signed after all fields are in the map, including the type field.
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + SignUtils.sort(map)));
        OkHttpUtils.getInstance().post(Api.BIND_PHONE_CODE, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // Each successful send replaces the stored timer with the new countdown.
                countDownTimer = PhoneLoginDialog.startCounting(sendCodeTv);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {
                onFail(-1, "网络异常");
            }
        });
    }

    /**绑定手机*/
    private void bindTask(String phone, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", SQGameSDK.getInstance().userBean.uid);
        // Binding needs the session token as well as uid, unlike the code request above.
        map.put("token", SQGameSDK.getInstance().userBean.sdkToken);
        map.put("phone", phone);
        map.put("verity", code);//验证码
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + SignUtils.sort(map)));
        OkHttpUtils.getInstance().post(Api.BIND_PHONE, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // Sets the in-memory flag on the shared user before closing.
                SQGameSDK.getInstance().userBean.phone = true;
                ToastUtils.show("绑定成功");
                dismiss();
                // Null when no code was sent successfully from this dialog, so the cancel is
                // skipped.
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {
                onFail(-1, "网络异常");
            }
        });
    }
}
