/*
 * Read-only dialog showing a verified name and ID number passed in by the caller, each after a
 * fixed label, with a close link that dismisses it. Through string concatenation a null value
 * would show as the text "null".
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 已实名信息
 */
public class BindIdInfoDialog extends BaseDialog {

    private String name;
    private String idNo;

    public BindIdInfoDialog(Context context, String name, String idNo) {
        super(context);
        this.name = name;
        this.idNo = idNo;
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_bind_id_info");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_sbii_close"));
    }

    @Override
    protected void initData() {
        ((TextView) getView("tv_sbii_name")).setText("姓名：" + name);
        ((TextView) getView("tv_sbii_id")).setText("身份证号：" + idNo);
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == getViewId("tv_sbii_close")) {
            dismiss();
        }
    }
}
