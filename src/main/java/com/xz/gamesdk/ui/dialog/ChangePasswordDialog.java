/*
 * Password change dialog. Two eye icons toggle whether the new and confirm fields show plain text.
 * The commit button checks the input and then posts the old and new passwords with the user's uid
 * and token. The checks stop at the first failure with a toast: old password present, new password
 * present, new password accepted by CommonUtils.isPasswordCorrect, confirm present, confirm equal
 * to new. The confirm copy is used only for the comparison and is not sent. Success shows a toast
 * and closes the dialog; failures show a toast and leave it open.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.SignUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ChangePasswordDialog extends BaseDialog {

    private EditText oldPswEt;
    private EditText pswEt;
    private EditText pswAgainEt;
    private ImageView showPswIv;
    private ImageView showPswAgainIv;

    /**
     * When true the field shows plain text with the cansee icon; it starts false, so the first tap
     * reveals the text. The old-password field has no toggle.
     */
    private boolean isHide;
    private boolean isHideAgain;

    public ChangePasswordDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_change_password");
        oldPswEt = (EditText) getView("et_scp_old_psw");
        pswEt = (EditText) getView("et_scp_psw");
        pswAgainEt = (EditText) getView("et_scp_psw_again");
        showPswIv = (ImageView) getView("iv_scp_show_psw");
        showPswAgainIv = (ImageView) getView("iv_scp_show_psw_again");
    }

    @Override
    protected void initListener() {
        setOnClick(showPswIv);
        setOnClick(showPswAgainIv);
        setOnClick(getView("btn_scp_commit"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == getViewId("iv_scp_show_psw")) {
            isHide = !isHide;
            // HideReturnsTransformationMethod shows the characters as typed, while
            // PasswordTransformationMethod masks them.
            pswEt.setTransformationMethod(isHide ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            showPswIv.setImageResource(ResourceUtil.getDrawableId(context, isHide ? "sq_ic_login_cansee" : "sq_ic_login_nosee"));
            // Puts the cursor back at the end of the text after the display change.
            pswEt.setSelection(pswEt.getText().length());
        } else if (id == getViewId("iv_scp_show_psw_again")) {
            isHideAgain = !isHideAgain;
            pswAgainEt.setTransformationMethod(isHideAgain ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            showPswAgainIv.setImageResource(ResourceUtil.getDrawableId(context, isHideAgain ? "sq_ic_login_cansee" : "sq_ic_login_nosee"));
            pswAgainEt.setSelection(pswAgainEt.getText().length());
        } else if (id == getViewId("btn_scp_commit")) {
            String oldPsw = oldPswEt.getText().toString().trim();
            String psw = pswEt.getText().toString().trim();
            // All three values are trimmed, so leading and trailing spaces are neither checked nor
            // sent.
            String pswAgain = pswAgainEt.getText().toString().trim();
            if (TextUtils.isEmpty(oldPsw)) {
                ToastUtils.show("原密码不能为空");
                return;
            }
            if (TextUtils.isEmpty(psw)) {
                ToastUtils.show("新密码不能为空");
                return;
            }
            if (!CommonUtils.isPasswordCorrect(psw)) {
                ToastUtils.show("密码6-20位字母、数字、下划线");
                return;
            }
            if (TextUtils.isEmpty(pswAgain)) {
                ToastUtils.show("确认密码不能为空");
                return;
            }
            // Compared after trimming, e.g. "abc123 " and "abc123" count as equal.
            if (!TextUtils.equals(psw, pswAgain)) {
                ToastUtils.show("两次密码不一致，请重新输入");
                return;
            }
            changeTask(oldPsw, psw);
        }
    }

    private void changeTask(String oldPsw, String psw) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", SQGameSDK.getInstance().userBean.uid);
        map.put("token", SQGameSDK.getInstance().userBean.sdkToken);
        map.put("old_password", oldPsw);
        map.put("password", psw);
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        // Signed after all fields are in the map, so the old and new passwords are part of the
        // signature input.
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + SignUtils.sort(map)));
        OkHttpUtils.getInstance().post(Api.CHANGE_PASSWORD, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                ToastUtils.show("密码修改成功");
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
