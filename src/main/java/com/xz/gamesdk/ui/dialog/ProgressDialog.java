/*
 * Loading indicator built from the "dialog_sq_progress" layout with no listeners, data or click
 * handling.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 网络请求加载框，由OkHttpUtils显示和关闭
 */
public class ProgressDialog extends BaseDialog {

    public ProgressDialog(Context context) {
        // Passes WRAP_CONTENT for both width and height to the three-argument BaseDialog
        // constructor, unlike the single-argument dialogs.
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_progress");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {

    }
}
