/*
 * Shows a dialog that cannot be cancelled, with one of three random backgrounds and a matching
 * confirm button, plus a 30-second countdown driven by CountdownHandler messages on the creating
 * thread's Looper. initData starts the countdown and picks the background. Each handled message
 * decrements count and reschedules itself until zero, when the timer area is hidden and the close
 * button is shown. Confirm stops the countdown and finishes the host Activity; close dismisses and
 * notifies the MinGameCloseCallback.
 */
package com.xz.gamesdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xz.gamesdk.MinGameCloseCallback;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.ScreenUtils;

import java.util.Random;

/**
 * @desc: 小游戏弹窗
 */
public class MinGameDialog extends BaseDialog {
    private ImageView closeIv,confirmIv,confirmNewTypeIv;
    private TextView timeTv;
    private RelativeLayout timeLayout,bgLayout;
    /**
     * Seconds left, counted down from 30 to 0 by CountdownHandler and shown in timeTv.
     */
    private int count = 30;
    private CountdownHandler countdownHandler;
    private String[] bgArr={"sq_ic_mg_bg_2","sq_ic_mg_bg_5","sq_ic_mg_bg_6"};
    private int index;
    private MinGameCloseCallback minGameCloseCallback;

    public MinGameDialog(Context context) {
        super(context);
    }

    public MinGameDialog(Context context, MinGameCloseCallback minGameCloseCallback) {
        // Landscape passes the full screen height, portrait passes 98% of the screen width
        // truncated to int; for example, 1080 px wide gives 1058.
        super(context, 0,(context.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE)?
                ScreenUtils.getScreenHeight():(int)(ScreenUtils.getScreenWidth()*0.98));
        this.minGameCloseCallback=minGameCloseCallback;
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_min_game");
        // Back presses and outside touches cannot close it, so only the buttons end the dialog.
        setCancelable(false);
        closeIv=(ImageView)getView("iv_smg_close");
        confirmIv=(ImageView)getView("iv_smg_confirm");
        confirmNewTypeIv=(ImageView)getView("iv_smg_confirm_newtype");
        timeTv=(TextView)getView("tv_smg_time");
        timeLayout=(RelativeLayout)getView("rl_smg_time_layout");
        bgLayout=(RelativeLayout)getView("rl_smg_bg_layout");
    }

    @Override
    protected void initListener() {
        setOnClick(closeIv);
        setOnClick(confirmIv);
        setOnClick(confirmNewTypeIv);
    }

    @Override
    protected void initData() {
        timeTv.setText(String.valueOf(count));
        countdownHandler=new CountdownHandler();
        // The first tick fires after one second. With count at 30, 0 is shown on the 30th tick and
        // the close button appears on the 31st, about 31 seconds in.
        countdownHandler.sendEmptyMessageDelayed(0,1000);
        // nextInt gives 0 to 2, and only the last background (index 2) gets the alternate confirm
        // button.
        index = new Random().nextInt(bgArr.length);
        if(index==bgArr.length-1){
            confirmNewTypeIv.setVisibility(View.VISIBLE);
        }else{
            confirmIv.setVisibility(View.VISIBLE);
        }
        // The drawable is looked up by name at runtime, so each bgArr entry must match a drawable
        // resource.
        bgLayout.setBackgroundResource(ResourceUtil.getDrawableId(context, bgArr[index]));
    }

    @Override
    protected void processClick(View v) {
        int viewId=v.getId();
        // Either confirm variant takes the same path.
        if(viewId==getViewId("iv_smg_confirm")||viewId==getViewId("iv_smg_confirm_newtype")){
            dismiss();
            if(countdownHandler!=null){
                // Drops the pending tick so the handler stops updating the dismissed dialog's
                // views.
                countdownHandler.removeMessages(0);
            }
            ((Activity)context).finish();
        }else if(viewId==getViewId("iv_smg_close")){
            dismiss();
            if(minGameCloseCallback!=null){
                minGameCloseCallback.onMinGameClose();
            }
        }
    }


    class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if(msg.what==0){
                    if(count > 0){
                        count--;
                        timeTv.setText(String.valueOf(count));
                        // Reschedules through the outer countdownHandler field, which is this same
                        // instance. The zero branch does not reschedule, so the loop ends there.
                        countdownHandler.sendEmptyMessageDelayed(0,1000);
                    }else{
                        timeLayout.setVisibility(View.GONE);
                        closeIv.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
