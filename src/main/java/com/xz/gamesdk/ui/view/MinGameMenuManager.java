/*
 * Holds at most one MinGameFloatMenu. Each show first removes any existing ball, then adds a new
 * one at the left edge, 80 dp down, using the sq_ic_suspend_rp drawable.
 */
package com.xz.gamesdk.ui.view;

import android.content.Context;

import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.ScreenUtils;

/**
 * 游戏内悬浮球Manager
 */

public class MinGameMenuManager {
    private MinGameFloatMenu mFloatMenu;
    private static MinGameMenuManager mFloatMenuManager = null;

    private MinGameMenuManager() {
    }

    public static MinGameMenuManager getInstance() {
        if (mFloatMenuManager == null) {
            synchronized (MinGameMenuManager.class) {
                if (mFloatMenuManager == null)
                    mFloatMenuManager = new MinGameMenuManager();
            }
        }
        return mFloatMenuManager;
    }

    public void showFloatMenu(Context context) {
        // Hiding first means repeated calls replace the ball instead of stacking windows. The
        // context must be an Activity, because the ball casts it when it snaps.
        hideFloatMenu();
        mFloatMenu = new MinGameFloatMenu(
                context,
                ResourceUtil.getDrawableId(context, "sq_ic_suspend_rp"),
                0,
                ScreenUtils.dp2px(80));
    }

    public void hideFloatMenu() {
        if (mFloatMenu != null) {
            mFloatMenu.hideFloatMenu();
            mFloatMenu = null;
        }
    }
}
