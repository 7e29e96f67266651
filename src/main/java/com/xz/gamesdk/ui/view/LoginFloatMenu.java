/*
 * Floating 48dp icon added straight to the WindowManager at the top-right of the app window. The
 * constructor adds the window at once, so each instance is visible on creation and stays until
 * hideFloatMenu removes it. Tapping the icon starts the activity class named in the
 * "SQ_MIN_GAME_ACT" meta-data and passes isOpenDialog and the SDK's jump_url.
 */
package com.xz.gamesdk.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.ScreenUtils;

public class LoginFloatMenu extends FrameLayout {
    private LinearLayout llLayout;
    private WindowManager mManager;
    private WindowManager.LayoutParams params;
    /**
     * Become params.x and params.y, and under RIGHT|TOP gravity x is measured from the right edge
     * and y from the top.
     */
    private int startX, startY;
    private Context mContext;

    /**
     * Filled from ViewConfiguration in init.
     */
    private int mSlop;//系统滑动阈值 - 小于此阈值算点击事件
    private boolean mDown;
    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;


    /**
     * res is a drawable resource id, and init runs immediately, which adds the view to the window.
     */
    public LoginFloatMenu(Context context, int res, int x, int y) {
        super(context);
        this.startX = x;
        this.startY = y;
        this.mContext = context;
        init(context, res);
    }

    /**
     * Skips init, so no window is added and mManager stays null, which makes hideFloatMenu do
     * nothing.
     */
    protected LoginFloatMenu(Context context) {
        super(context);
    }

    private void init(Context context, int res) {
        llLayout = new LinearLayout(context);
        ImageView imageView = new ImageView(context);

        ViewConfiguration vc = ViewConfiguration.get(context);
        mSlop = vc.getScaledTouchSlop();

        //定义布局属性
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // A fixed 48dp square, whatever the size of the image.
        mParams.height = ScreenUtils.dp2px(48);
        mParams.width = ScreenUtils.dp2px(48);

        imageView.setLayoutParams(mParams);
        imageView.setImageResource(res);

        //初始化位置
        mManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // An application window type, not a system overlay, so it needs a context with a window
        // token such as an Activity. FLAG_NOT_TOUCH_MODAL and FLAG_NOT_FOCUSABLE let touches
        // outside the icon and key input reach the window below.
        params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.RGBA_8888);

        params.gravity = Gravity.RIGHT | Gravity.TOP;
        // Both branches give the same result, so params.x is simply startX, and 0 places the icon
        // flush with the right edge.
        if (startX != 0) {
            params.x = startX;
        } else {
            params.x = 0;
        }
        if (startY != 0) {
            params.y = startY;
        } else {
            params.y = 0;
        }

        setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String className = CommonUtils.getMetaData("SQ_MIN_GAME_ACT");
                        // Only ClassNotFoundException is caught, so an unknown class name prints a
                        // stack trace and nothing opens.
                        Class cls = Class.forName(className);
                        Intent intent = new Intent(mContext, cls);
                        intent.putExtra("isOpenDialog", true);
                        intent.putExtra("jump_url", SQGameSDK.getInstance().jump_url);
                        mContext.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
        });
        llLayout.addView(imageView);
        addView(llLayout);
        // Adds the window right away, so every constructed instance puts one more icon on screen.
        mManager.addView(this, params);
    }

    public void hideFloatMenu() {
        if (null != mManager) {
            // LoginMenuManager drops its reference after calling this, so through the manager it
            // runs once for each shown menu.
            mManager.removeView(this);
        }
    }


}
