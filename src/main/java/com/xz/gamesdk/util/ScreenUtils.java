/*
 * Answers orientation, screen size and dp-to-pixel questions from the Resources of a given
 * Context, with no-argument variants that fall back to SQGameApplication.getInstance().
 */
package com.xz.gamesdk.util;

import android.content.Context;
import android.content.res.Configuration;

import com.xz.gamesdk.SQGameApplication;

public class ScreenUtils {

    public static boolean isLandscape() {
        return isLandscape(SQGameApplication.getInstance());
    }

    public static boolean isLandscape(Context context) {
        // Reads the current configuration each call, so the answer follows rotations.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth() {
        return getScreenWidth(SQGameApplication.getInstance());
    }

    public static int getScreenWidth(Context context) {
        // Width and height are in pixels for the current orientation, so they swap when the device
        // rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getScreenHeight(SQGameApplication.getInstance());
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dp * SQGameApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }
}
