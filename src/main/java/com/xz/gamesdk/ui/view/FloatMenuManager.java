/*
 * Keeps at most one NewFloatMenu ball for the whole process. showFloatMenu builds a ball only when
 * none exists, and hideFloatMenu removes it and clears the field so the next show builds a fresh
 * one. Before building, the activity is stored as a weak reference in SQGameSDK, and the ball's
 * click handler later reads that reference to open its popup.
 */
package com.xz.gamesdk.ui.view;

import android.app.Activity;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.util.ResourceUtil;

import java.lang.ref.WeakReference;

/**
 * 小悬浮球Manager
 */

public class FloatMenuManager {
    private NewFloatMenu mFloatMenu;
    private static FloatMenuManager mFloatMenuManager = null;

    private FloatMenuManager() {
    }

    /**
     * Double-checked creation: once the instance exists, the unlocked null test skips the lock.
     */
    public static FloatMenuManager getInstance() {
        if (mFloatMenuManager == null) {
            synchronized (FloatMenuManager.class) {
                if (mFloatMenuManager == null)
                    mFloatMenuManager = new FloatMenuManager();
            }
        }
        return mFloatMenuManager;
    }

    public void showFloatMenu(Activity context, int x, int y) {
        // A call made while a ball already exists is ignored, including its x and y.
        if (mFloatMenu == null) {
            SQGameSDK.getInstance().reference = new WeakReference<>(context);
            mFloatMenu = new NewFloatMenu(
                    SQGameSDK.getInstance().reference.get(),
                    ResourceUtil.getDrawableId(SQGameSDK.getInstance().reference.get(), "sq_ic_suspend"),
                    x,
                    y);
        }
    }

    /**
     * Same as the other overload, with a fixed start of x 0 and y 120 pixels. Starting at x 0 also
     * makes the ball schedule its first left-edge snap.
     */
    public void showFloatMenu(Activity context) {
        if (mFloatMenu == null) {
            SQGameSDK.getInstance().reference = new WeakReference<>(context);
            mFloatMenu = new NewFloatMenu(
                    SQGameSDK.getInstance().reference.get(),
                    ResourceUtil.getDrawableId(SQGameSDK.getInstance().reference.get(), "sq_ic_suspend"),
                    0,
                    120);
        }
    }

    public void hideFloatMenu() {
        if (mFloatMenu != null) {
            mFloatMenu.hideFloatMenu();
            mFloatMenu = null;
        }
    }
}
