/*
 * Process-wide holder for at most one login float menu. showFloatMenu removes the current menu
 * before creating a new one, so repeated calls never stack icons. hideFloatMenu removes the menu
 * and clears the reference.
 */
package com.xz.gamesdk.ui.view;

import android.content.Context;

import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.ScreenUtils;

public class LoginMenuManager {
    private static LoginMenuManager mFloatMenuManager = null;
    private LoginFloatMenu mFloatMenu;

    private LoginMenuManager() {
    }

    /**
     * Creates the instance lazily and checks again under the class lock before creating it.
     */
    public static LoginMenuManager getInstance() {
        if (null == mFloatMenuManager) {
            synchronized (LoginMenuManager.class) {
                if (null == mFloatMenuManager) {
                    mFloatMenuManager = new LoginMenuManager();
                }
            }
        }
        return mFloatMenuManager;
    }

    public void showFloatMenu(Context context) {
        hideFloatMenu();
        // x 0 puts the icon against the right edge and y is 80dp down from the top.
        mFloatMenu = new LoginFloatMenu(
                context,
                ResourceUtil.getDrawableId(context, "sq_ic_mg_logo"),
                0,
                ScreenUtils.dp2px(80));
    }


    public void hideFloatMenu() {
        if (mFloatMenu != null) {
            mFloatMenu.hideFloatMenu();
            // Clearing the field makes a second hide call do nothing.
            mFloatMenu = null;
        }
    }
}
