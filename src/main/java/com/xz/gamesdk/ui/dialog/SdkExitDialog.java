/*
 * Asks the player to confirm leaving the game; confirming dismisses the dialog and calls the
 * registered SdkExitCallBack, while cancelling only dismisses.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xz.gamesdk.SdkExitCallBack;

/**
 * SDK退出确认框，确认后回调游戏
 */
public class SdkExitDialog extends BaseDialog {

    /**
     * Must be set through setSDKExitCallBack before the confirm button is tapped, or onExit throws
     * NullPointerException.
     */
    private SdkExitCallBack sdkExitCallBack;

    public SdkExitDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // Uses a generic confirm layout whose title text is set in initData.
        setContentView("dialog_sq_confirm");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_sc_cancel"));
        setOnClick(getView("tv_sc_true"));
    }

    @Override
    protected void initData() {
        ((TextView) getView("tv_sc_title")).setText("确定退出游戏吗？");
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == getViewId("tv_sc_true")) {
            // The dialog is dismissed before onExit runs, so it is already closed when the game
            // reacts.
            dismiss();
            sdkExitCallBack.onExit();
        } else if (id == getViewId("tv_sc_cancel")) {
            dismiss();
        }
    }

    public void setSDKExitCallBack(SdkExitCallBack callBack) {
        this.sdkExitCallBack = callBack;
    }
}
