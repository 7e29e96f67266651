/*
 * Read-only dialog showing the bound phone number passed in by the caller, after a fixed label,
 * with a close link that only dismisses it.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 已绑定手机
 */
public class BindPhoneInfoDialog extends BaseDialog {

    private String phone;

    public BindPhoneInfoDialog(Context context, String phone) {
        super(context);
        this.phone = phone;
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_bind_phone_info");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_sbpi_close"));
    }

    @Override
    protected void initData() {
        ((TextView) getView("tv_sbpi_phone")).setText("已绑定手机号：" + phone);
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == getViewId("tv_sbpi_close")) {
            dismiss();
        }
    }
}
