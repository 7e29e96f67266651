package com.xz.gamesdk.ui.view;

import android.content.Context;

import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.ScreenUtils;

public class TestMenuManager {
    private static TestMenuManager mFloatMenuManager = null;
    private TestFloatMenu mFloatMenu;

    private TestMenuManager() {
    }

    public static TestMenuManager getInstance() {
        if (null == mFloatMenuManager) {
            synchronized (TestMenuManager.class) {
                if (null == mFloatMenuManager) {
                    mFloatMenuManager = new TestMenuManager();
                }
            }
        }
        return mFloatMenuManager;
    }

    public void showFloatMenu(Context context) {
        hideFloatMenu();
        mFloatMenu = new TestFloatMenu(
                context,
                ResourceUtil.getDrawableId(context, "sq_ic_mg_logo"),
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
