/*
 * Real-name verification dialog. The player enters a name and an ID number, and commit sends them,
 * with the logged-in user's uid and token, to the bind-ID endpoint while a progress dialog shows.
 * Both fields must be non-empty after trimming, or a toast is shown and no request is made. On
 * success the shared user is marked as verified and the dialog closes; failures only show a toast,
 * so the player can try again.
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

/**
 * 实名认证
 */
public class BindIdDialog extends BaseDialog {

    private EditText nameEt;
    private EditText idEt;

    public BindIdDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_bind_id");
        nameEt = (EditText) getView("et_sbi_name");
        idEt = (EditText) getView("et_sbi_id");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("btn_sbi_commit"));
        setOnClick(getView("iv_sbi_close"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == getViewId("btn_sbi_commit")) {
            commit();
        } else if (id == getViewId("iv_sbi_close")) {
            dismiss();
        }
    }

    private void commit() {
        // Both inputs are trimmed, so a name of spaces alone counts as empty.
        String name = nameEt.getText().toString().trim();
        String idNo = idEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("真实姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(idNo)) {
            ToastUtils.show("身份证号不能为空");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Dereferences SQGameSDK's userBean directly, so it needs a user from an earlier login.
        map.put("uid", SQGameSDK.getInstance().userBean.uid);
        map.put("token", SQGameSDK.getInstance().userBean.sdkToken);
        map.put("real_name", name);
        map.put("id_no", idNo);
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        // Signed after every other field is in the map, so all of them are covered.
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + SignUtils.sort(map)));
        OkHttpUtils.getInstance().post(Api.BIND_ID, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                // Sets the in-memory verified flag on the shared user before the dialog closes.
                SQGameSDK.getInstance().userBean.auth = true;
                ToastUtils.show("实名认证成功");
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
