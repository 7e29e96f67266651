/*
 * Reads and writes string and boolean values in one private SharedPreferences file named
 * "sq_game_sdk", fetched through SQGameApplication.getInstance() on every call, so that
 * application instance must exist before any method here is used.
 */
package com.xz.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xz.gamesdk.SQGameApplication;

public class SPUtils {

    private static final SPUtils instance = new SPUtils();

    public static SPUtils getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return SQGameApplication.getInstance().getSharedPreferences("sq_game_sdk", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key gives "" rather than null.
        return sp().getString(key, "");
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void put(String key, String value) {
        // apply() stores the value in memory at once and writes to disk in the background, so a
        // later get sees it immediately.
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
