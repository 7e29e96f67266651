package com.xz.gamesdk.ui.view;

import android.content.Context;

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

    }


    public void hideFloatMenu() {
        if (mFloatMenu != null) {
            mFloatMenu.hideFloatMenu();
            mFloatMenu = null;
        }
    }
}
