/*
 * Asks for an Alipay account and a real name and sends them, together with the current user id,
 * role id and game id, as a signed request to Api.RED_BINDALI. On success the dialog closes, shows
 * the server's message, sets userBean.bindAlipay to true and then calls the OnClickCommitListener,
 * so the listener already sees the bound state. A failure only shows a toast and leaves the dialog
 * open.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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

public class BindAlipayDialog extends BaseDialog {

    private OnClickCommitListener onClickCommitListener;
    private EditText accountEt;
    private EditText nameEt;

    public BindAlipayDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_bind_alipay");

        accountEt = (EditText) getView("et_sba_account");
        nameEt = (EditText) getView("et_sba_name");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("btn_sba_commit"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == getViewId("btn_sba_commit")) {
            commit();
        }
    }

    /**
     * Inputs are not trimmed, so only a truly empty field is rejected; a field holding only spaces
     * is sent as it is.
     */
    private void commit() {
        String account = accountEt.getText().toString();
        String name = nameEt.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show("支付宝账号不能为空");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("真实姓名不能为空");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("game_id", gameParams.gameId);
        map.put("uid", SQGameSDK.getInstance().userBean.uid);
        // A null or empty role id is sent as an empty string.
        map.put("role_id", TextUtils.isEmpty(SQGameSDK.getInstance().roleId) ? "" : SQGameSDK.getInstance().roleId);
        map.put("name", name);
        map.put("account", account);
        map.put("time", CommonUtils.getCurrentTime());
        // The signature is computed after every other field is in the map: the app key is prefixed
        // to SignUtils.sort's output and the result is MD5-hashed.
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + SignUtils.sort(map)));
        // Unlike the register and cash requests, this call passes no ProgressDialog.
        OkHttpUtils.getInstance().post(Api.RED_BINDALI, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                dismiss();
                ToastUtils.show(response.msg);
                SQGameSDK.getInstance().userBean.bindAlipay = true;
                if (null != onClickCommitListener) {
                    onClickCommitListener.onClickCommit();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {
                // Exceptions are shown through onFail with code -1.
                onFail(-1, "网络异常");
            }
        });
    }

    public void setOnClickCommitListener(OnClickCommitListener onClickCommitListener) {
        this.onClickCommitListener = onClickCommitListener;
    }

    public interface OnClickCommitListener {
        void onClickCommit();
    }
}
