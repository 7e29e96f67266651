/*
 * Shows a draggable 48 dp ball in its own window. Two seconds after release it snaps to the nearer
 * side edge and plays an edge animation, and a tap opens a NewFloatMenuItemPop beside it. The
 * touch handler, the delayed left and right runnables and the click listener share params, the
 * handler and the flags isVisible, isClick and isReAnim. ACTION_DOWN cancels pending snaps,
 * release or popup dismissal schedules one, and an open popup makes a snap do nothing. The popup
 * is built from the activity in SQGameSDK.getInstance().reference, so that reference must be set
 * before a tap.
 */
package com.xz.gamesdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.ui.popup.NewFloatMenuItemPop;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.ScreenUtils;

public class NewFloatMenu extends FrameLayout {
    private WindowManager mManager;
    private WindowManager.LayoutParams params;
    /**
     * Loaded from the widget_half_right, widget_half_left and widget_re_half_left anim resources.
     * The first two play after a snap, and the third plays on the next touch.
     */
    private Animation animRight;
    private Animation animLeft;
    private Animation animReLeft;

    //触屏监听
    private float initialTouchX;
    private float initialTouchY;
    private int initialX;
    private int initialY;
    private int mSlop;
    private LinearLayout llLayout;
    private boolean mDown;
    private int mViewWidth;
    private int mScreenWidth;
    public static final int FLOATMENU_ITEM_HEIGHT = 66;
    private int[] locations;
    private NewFloatMenuItemPop mMenuItem;
    private int startX;
    private int startY;
    /**
     * Delay in milliseconds between a release or popup dismissal and the edge snap.
     */
    private final int hideTime = 2000;
    private Context mContext;
    private boolean isAutoScrollToBorder = false;
    private boolean isDropping = false;
    /**
     * True while a fromAnimation translation runs; only that animation's listener sets and clears
     * it.
     */
    private boolean isAnimation = false;
    /**
     * Gate for the snap runnables. It is set when a snap is scheduled and cleared on ACTION_DOWN
     * and in hideFloatMenu.
     */
    private boolean isVisible = false;
    private Handler handler = new Handler();
    /**
     * True while the popup opened by a tap is showing; the snap runnables skip their work while it
     * is set.
     */
    private boolean isClick = false;
    /**
     * Set when an edge animation starts, so the next touch event first plays animReLeft.
     */
    private boolean isReAnim = false;
    Runnable left = new Runnable() {
        @Override
        public void run() {
            // The flags are checked when the runnable fires, not when it is posted, so a snap
            // queued before a touch or a tap is dropped.
            if (isVisible && !isClick) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        params.x = 0;
                        mManager.updateViewLayout(NewFloatMenu.this, params);
                        // View.postDelayed starts the animation on this view's thread 20 ms after
                        // the window move is requested.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isReAnim = true;
                                llLayout.startAnimation(animLeft);
                            }
                        }, 20);
                    }
                });
            }
        }

    };
    /**
     * Same as left, but parks the window past the right edge. With a 1080 px screen and a 144 px
     * view, x = 1080 - 72 + 20 = 1028, which leaves 52 px on screen.
     */
    Runnable right = new Runnable() {
        @Override
        public void run() {
            if (isVisible && !isClick) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //非精准 看起来平滑一点
                        params.x = mScreenWidth - mViewWidth / 2 + 20;
                        mManager.updateViewLayout(NewFloatMenu.this, params);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isReAnim = true;
                                llLayout.startAnimation(animRight);
                            }
                        }, 20);
                    }
                });
            }
        }

    };

    protected NewFloatMenu(Context context) {
        super(context);
    }

    /**
     * x and y are starting pixel offsets. The window is added during construction, and a start at
     * x 0 also schedules the first left snap.
     */
    public NewFloatMenu(Context context, int resId, int x, int y) {
        super(context);
        startX = x;
        startY = y;
        this.mContext = context;
        init(context, resId);

    }

    /**
     * Plays a one-second translation of the whole view from (fromX, fromY) to (toX, toY). Because
     * fill-after is set, the view stays drawn at the end point afterwards.
     */
    protected void fromAnimation(int fromX, int fromY, int toX, int toY) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation anim) {
                isAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animation anim) {

            }

            @Override
            public void onAnimationEnd(Animation anim) {
                isAnimation = false;
            }
        });
        this.setAnimation(animation);
        this.startAnimation(animation);
    }

    private void init(Context context, int resId) {
        llLayout = new LinearLayout(context);
        ImageView imageView = new ImageView(context);

        ViewConfiguration vc = ViewConfiguration.get(context);
        mSlop = vc.getScaledTouchSlop();
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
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
        // Only a ball that starts on the left edge arms the auto-snap; one started elsewhere waits
        // for its first release.
        if (params.x == 0) {
            isVisible = true;
            handler.postDelayed(left, hideTime);
        }

        locations = new int[2];
        // 注册对于全局事件的监听
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // mViewWidth stays 0 until this first layout, so any clamp or side test made
                // before then uses a width of 0.
                mViewWidth = getWidth();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        setOnClickListener(new FloatMenuClickListener());
        animRight = AnimationUtils.loadAnimation(context,
                ResourceUtil.getAnimId(context, "widget_half_right"));
        animLeft = AnimationUtils.loadAnimation(context,
                ResourceUtil.getAnimId(context, "widget_half_left"));
        animReLeft = AnimationUtils.loadAnimation(context,
                ResourceUtil.getAnimId(context, "widget_re_half_left"));
        llLayout.addView(imageView);
        addView(llLayout);
        mManager.addView(this, params);
    }

    /**
     * Returns the live params object, so changes the caller makes show up at the next
     * updateViewLayout.
     */
    public WindowManager.LayoutParams getParams() {
        return params;
    }

    /**
     * Replaces the params used by every later move and applies them to the window at once.
     */
    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
        mManager.updateViewLayout(this, params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that follows an edge animation first plays animReLeft on the icon, then the
        // event is handled as usual.
        if (isReAnim) {
            isReAnim = false;
            llLayout.startAnimation(animReLeft);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing isVisible and removing both runnables stops any pending snap while the
                // finger is down.
                isVisible = false;
                mDown = true;
                initialX = params.x;
                initialY = params.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                // Pulls a parked window back inside the screen by clamping x to the range 0 to
                // mScreenWidth - mViewWidth. For example, x 1028 on a 1080 px screen with a 144 px
                // view becomes 936.
                if (initialX < 0) {
                    params.x = 0;
                    mManager.updateViewLayout(NewFloatMenu.this, params);
                }
                if (initialX > mScreenWidth - mViewWidth) {
                    params.x = mScreenWidth - mViewWidth;
                    mManager.updateViewLayout(NewFloatMenu.this, params);
                }
                handler.removeCallbacks(left);
                handler.removeCallbacks(right);
                break;
            case MotionEvent.ACTION_UP:
                if (initialX < 0) {
                    params.x = 0;
                    mManager.updateViewLayout(NewFloatMenu.this, params);
                }
                getLocationOnScreen(locations);

                // The click listener runs after this, inside super.onTouchEvent, so a tap still
                // schedules a snap here. The click then sets isClick, and the snap does nothing
                // when it fires. While a popup is already showing, no snap is scheduled.
                if (mMenuItem != null) {
                    if (!mMenuItem.isShowing()) {
                        if (locations[0] < (mScreenWidth / 2 - mViewWidth / 2)) {
                            isVisible = true;
                            handler.postDelayed(left, hideTime);
                        } else {
                            isVisible = true;
                            handler.postDelayed(right, hideTime);
                        }
                    }
                } else {
                    if (locations[0] < (mScreenWidth / 2 - mViewWidth / 2)) {
                        isVisible = true;
                        handler.postDelayed(left, hideTime);
                    } else {
                        isVisible = true;
                        handler.postDelayed(right, hideTime);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int curX = (int) event.getRawX();
                int curY = (int) event.getRawY();
                int deltaX = (int) (curX - initialTouchX);
                int deltaY = (int) (curY - initialTouchY);
                if (Math.abs(deltaX) > mSlop || Math.abs(deltaY) > mSlop) {
                    if (mDown) {
                        // Sending a cancel copy of the event through onTouchEvent makes super drop
                        // the pressed state, so releasing after a drag opens no popup. mDown
                        // limits this to once per gesture.
                        MotionEvent cancelEvent = MotionEvent.obtain(event);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex()
                                << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                        onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                        mDown = false;
                    }
                    // The position follows the finger as an offset from the start of the gesture.
                    // For example, start x 0 with the finger moving from raw x 100 to 160 gives x
                    // 60.
                    params.x = initialX + (int) (event.getRawX() - initialTouchX);
                    params.y = initialY + (int) (event.getRawY() - initialTouchY);
                    mManager.updateViewLayout(NewFloatMenu.this, params);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void hideFloatMenu() {
        if (mManager != null) {
            // The popup's dismiss listener resizes this window, so it is closed while still added.
            if (mMenuItem != null && mMenuItem.isShowing()) {
                mMenuItem.dismiss();
            }
            // Any snap still queued sees isVisible false and does nothing.
            isVisible = false;
            mManager.removeView(this);
        }
    }

    /**
     * 单击事件
     */
    final class FloatMenuClickListener implements OnClickListener {
        /**
         * Hides the ball with alpha 0 and opens the popup on the ball's side, using the same
         * threshold as release. Dismissal restores the alpha and schedules a new snap.
         */
        @Override
        public void onClick(final View v) {
            // Blocks the snap scheduled by the release that produced this tap until the popup is
            // dismissed.
            isClick = true;
            v.setAlpha(0);
            v.getLocationOnScreen(locations);
            if (locations[0] < (mScreenWidth / 2 - mViewWidth / 2)) {
                // Built from the activity in SQGameSDK.getInstance().reference rather than
                // mContext, so that reference must still hold a live activity.
                mMenuItem = new NewFloatMenuItemPop(SQGameSDK.getInstance().reference.get(), NewFloatMenuItemPop.LEFT);
                mMenuItem.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        v.setAlpha(1);
                        isClick = false;
                        isVisible = true;
                        // Removing first leaves only one pending snap.
                        handler.removeCallbacks(left);
                        handler.postDelayed(left, hideTime);
                        // On API 28 and above, the window width goes back to the ball's width, and
                        // the height wraps the ball again.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            params.width = mViewWidth;
                            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            mManager.updateViewLayout(v, params);
                        }

                    }
                });
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // The content view's size is known only after the popup is shown and laid out.
                    // So it is read in a runnable posted to that view, and then the ball's window
                    // is resized to match it.
                    mMenuItem.getContentView().post(new Runnable() {
                        @Override
                        public void run() {
                            params.width = mMenuItem.getContentView().getWidth();
                            params.height = mMenuItem.getContentView().getHeight();
                            mManager.updateViewLayout(v, params);
                        }
                    });
                }
                mMenuItem.showAtLocation(v, Gravity.LEFT, 0, 0);
            } else {
                mMenuItem = new NewFloatMenuItemPop(SQGameSDK.getInstance().reference.get(), NewFloatMenuItemPop.RIGHT);
                mMenuItem.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        v.setAlpha(1);
                        isClick = false;
                        isVisible = true;
                        handler.removeCallbacks(right);
                        handler.postDelayed(right, hideTime);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            params.width = mViewWidth;
                            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            mManager.updateViewLayout(v, params);
                        }
                    }
                });
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mMenuItem.getContentView().post(new Runnable() {
                        @Override
                        public void run() {
                            params.width = mMenuItem.getContentView().getWidth();
                            params.height = mMenuItem.getContentView().getHeight();
                            mManager.updateViewLayout(v, params);
                        }
                    });
                }
                mMenuItem.showAtLocation(v, Gravity.RIGHT, 0, 0);
            }
        }
    }
}
