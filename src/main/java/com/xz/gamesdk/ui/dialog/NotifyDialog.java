/*
 * Shows one message in the "dialog_sq_notify" layout with a confirm button that only dismisses the
 * dialog, and the caller supplies the text through setMsg.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 通知对话框（防沉迷提示）
 */
public class NotifyDialog extends BaseDialog {

    /**
     * Assigned in initView, so it stays null until the view has been built.
     */
    private TextView msgTv;

    public NotifyDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_notify");
        msgTv = (TextView) getView("tv_sn_msg");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("btn_sn_sure"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == getViewId("btn_sn_sure")) {
            dismiss();
        }
    }

    /**
     * 设置通知内容，在show之后调用
     */
    public void setMsg(String msg) {
        // Relies on msgTv having been assigned by initView; if called earlier this throws
        // NullPointerException.
        msgTv.setText(msg);
    }
}
