/*
 * Looks up resource ids by name and type in the running app's own package through
 * Resources.getIdentifier, so layouts, views, drawables, styles, colors and animations can be
 * found without generated R constants.
 */
package com.xz.gamesdk.util;

import android.content.Context;

/**
 * 按名字查找资源id
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when nothing matches, so callers get 0 rather than an exception
        // for an unknown name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
