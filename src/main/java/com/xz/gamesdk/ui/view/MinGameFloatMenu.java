/*
 * Draws a draggable 48 dp icon in its own window over the activity, and adds it to the
 * WindowManager as soon as the view is constructed. Touches drag the window by rewriting its
 * layout params, and on release the window snaps to the nearer side edge 100 ms later. A tap
 * without dragging opens RedPacketTwoActivity. The touch handler, the two snap runnables and
 * hideFloatMenu share params, mManager and handler, and the window stays on screen until
 * hideFloatMenu removes it.
 */
package com.xz.gamesdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xz.gamesdk.ui.activity.RedPacketTwoActivity;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.ScreenUtils;

/**
 * 游戏内悬浮球
 */

public class MinGameFloatMenu extends FrameLayout {
    private WindowManager mManager;
    /**
     * Live window params. Because gravity is TOP|LEFT, x and y are pixel offsets from the top-left
     * corner, and every move writes them back with updateViewLayout.
     */
    private WindowManager.LayoutParams params;
    //触屏监听
    private float initialTouchX;
    private float initialTouchY;
    private int initialX;
    private int initialY;
    private int mSlop;
    private LinearLayout llLayout;
    /**
     * True from ACTION_DOWN until the first drag step, so the press is cancelled only once per
     * gesture.
     */
    private boolean mDown;
    private int mViewWidth;
    private int mScreenWidth;
    private int[] locations;
    private int startX;
    private int startY;
    private Context mContext;
    private ImageView imageView;
    /**
     * Bound to the looper of the thread that builds the view, so the view has to be created on a
     * thread with a Looper, normally the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Moves the window flush to the left edge. The cast means mContext must be an Activity.
     */
    Runnable left = new Runnable() {
        @Override
        public void run() {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    params.x = 0;
                    mManager.updateViewLayout(MinGameFloatMenu.this, params);

                }
            });
        }

    };
    /**
     * Parks the window past the right edge. With a 1080 px screen and a 144 px view, x = 1080 - 72
     * + 20 = 1028, which leaves 52 px of the ball on screen.
     */
    Runnable right = new Runnable() {
        @Override
        public void run() {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //非精准 看起来平滑一点
                    params.x = mScreenWidth - mViewWidth / 2 + 20;
                    mManager.updateViewLayout(MinGameFloatMenu.this, params);

                }
            });
        }

    };

    protected MinGameFloatMenu(Context context) {
        super(context);
    }

    public MinGameFloatMenu(Context context, int resId, int x, int y) {
        super(context);
        startX = x;
        startY = y;
        this.mContext = context;
        init(context, resId);

    }

    private void init(Context context, int resId) {
        llLayout = new LinearLayout(context);
        imageView = new ImageView(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mSlop = vc.getScaledTouchSlop();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.height = ScreenUtils.dp2px(48);
        lp.width = ScreenUtils.dp2px(48);
        imageView.setLayoutParams(lp);
        imageView.setImageResource(resId);
        mManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.RGBA_8888);
        params.gravity = Gravity.TOP | Gravity.LEFT;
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
        //获取屏幕宽度
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        locations = new int[2];
        // 注册对于全局事件的监听
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                mViewWidth = getWidth();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mContext.startActivity(new Intent(mContext, RedPacketTwoActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        llLayout.addView(imageView);
        addView(llLayout);
        mManager.addView(this, params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDown = true;
                // The starting window position and finger position are saved so each move can be
                // applied as an offset from the start of the gesture.
                initialX = params.x;
                initialY = params.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A gesture that began left of the screen is put back at x 0 at once, ahead of the
                // delayed snap.
                if (initialX < 0) {
                    params.x = 0;
                    mManager.updateViewLayout(MinGameFloatMenu.this, params);

                }
                getLocationOnScreen(locations);
                // The side is chosen by the view's left coordinate. With a 1080 px screen and a
                // 144 px view, a left coordinate below 540 - 72 = 468 snaps left, and anything
                // else snaps right.
                if (locations[0] < (mScreenWidth / 2 - mViewWidth / 2)) {
                    //非精准 看起来平滑一点
                    handler.postDelayed(left, 100);

                } else {
                    handler.postDelayed(right, 100);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int curX = (int) event.getRawX();
                int curY = (int) event.getRawY();
                int deltaX = (int) (curX - initialTouchX);
                int deltaY = (int) (curY - initialTouchY);
                // Travel within the touch slop on both axes is ignored, so a small wobble still
                // counts as a tap.
                if (Math.abs(deltaX) > mSlop || Math.abs(deltaY) > mSlop) {
                    if (mDown) {
                        // The first real drag step feeds a copy of this event, marked
                        // ACTION_CANCEL, back through this method. super.onTouchEvent then drops
                        // the pressed state, so lifting the finger after a drag does not fire the
                        // click listener.
                        MotionEvent cancelEvent = MotionEvent.obtain(event);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex()
                                << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                        onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                        mDown = false;
                    }
                    // The new position is the start position plus the finger's travel. For
                    // example, a touch down at raw x 100 with params.x 0 that is now at 160 gives
                    // x 60.
                    params.x = initialX + (int) (event.getRawX() - initialTouchX);
                    params.y = initialY + (int) (event.getRawY() - initialTouchY);
                    mManager.updateViewLayout(MinGameFloatMenu.this, params);

                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void hideFloatMenu() {
        if (mManager != null) {
            // A snap still queued from the last release must not move a removed window.
            handler.removeCallbacks(left);
            handler.removeCallbacks(right);
            mManager.removeView(this);
        }
    }

    private void minimizeIconLater() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.setImageResource(ResourceUtil.getDrawableId(mContext, "sq_ic_suspend_rp_min"));
            }
        }, 3000);
    }
}
