/*
 * Confirms an account switch: confirming logs out through SQGameSDK and then dismisses, and
 * cancelling only dismisses.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.view.View;

import com.xz.gamesdk.SQGameSDK;

/**
 * 切换账号
 */
public class SwitchAccountDialog extends BaseDialog {

    public SwitchAccountDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_switch_account");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_ssa_true"));
        setOnClick(getView("tv_ssa_cancel"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == getViewId("tv_ssa_true")) {
            // Passes the SDK's own onLogoutCallback field, so the logout result goes to whatever
            // callback is stored there, and logout is started before the dialog closes.
            SQGameSDK.getInstance().logout(SQGameSDK.getInstance().onLogoutCallback);
            dismiss();
        } else if (id == getViewId("tv_ssa_cancel")) {
            dismiss();
        }
    }
}
