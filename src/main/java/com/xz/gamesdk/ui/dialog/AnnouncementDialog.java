/*
 * Dialog that fetches the game's announcement and shows it in a scrollable text view. initData
 * signs a request carrying game_id and time; on success the "content" field of the returned JSON
 * is shown. On a server failure or a network error the message is shown in the same text view
 * instead. The close icon only dismisses.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.SignUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 公告对话框
 */
public class AnnouncementDialog extends BaseDialog {

    private TextView msgTv;

    public AnnouncementDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_announcement");
        msgTv = (TextView) getView("tv_sa_msg");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("img_sa_close"));
    }

    @Override
    protected void initData() {
        // Lets long text scroll inside the TextView itself.
        msgTv.setMovementMethod(new ScrollingMovementMethod());
        Map<String, String> map = new HashMap<>();
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        // Signed last, so game_id and time are both part of the signature input.
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + SignUtils.sort(map)));
        OkHttpUtils.getInstance().post(Api.ANNOUNCEMENT, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                msgTv.setText(bean.jsonObj.optString("content"));
            }

            @Override
            public void onFail(int code, String msg) {
                msgTv.setText(msg);
            }

            @Override
            public void onError(Exception e) {
                // Network exceptions reuse the failure path with code -1 and a fixed message.
                onFail(-1, "网络异常");
            }
        });
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == getViewId("img_sa_close")) {
            dismiss();
        }
    }
}
