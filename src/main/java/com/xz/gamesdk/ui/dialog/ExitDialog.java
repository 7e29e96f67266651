/*
 * Exit confirmation dialog: confirming dismisses it and runs exitGame, cancelling only dismisses.
 * exitGame is static and package-visible, so the forced-update dialog quits the game through it
 * too.
 */
package com.xz.gamesdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.xz.gamesdk.config.Constant;
import com.xz.gamesdk.util.AppManager;

/**
 * 退出游戏对话框
 */
public class ExitDialog extends BaseDialog {

    public ExitDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_exit");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_se_true"));
        setOnClick(getView("tv_se_cancel"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == getViewId("tv_se_true")) {
            // Dismissed before exitGame, because that call finishes the host activity.
            dismiss();
            exitGame(context);
        } else if (id == getViewId("tv_se_cancel")) {
            dismiss();
        }
    }

    /**
     * 结束游戏页面，Constant.IS_EXIT时结束进程
     *
     * @param context 游戏的Activity
     */
    static void exitGame(Context context) {
        ((Activity) context).finish();
        // The cast above needs an Activity context; the host activity is finished first, then
        // every activity AppManager tracks.
        AppManager.getInstance().finishAllActivity();
        // When Constant.IS_EXIT is true the process is also killed and the JVM exits; otherwise
        // only the activities close.
        if (Constant.IS_EXIT) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
}
