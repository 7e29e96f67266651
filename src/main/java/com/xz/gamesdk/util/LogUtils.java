/*
 * Writes error logs under the "SQGameSDK" tag only when Constant.IS_DEBUG is true.
 */
package com.xz.gamesdk.util;

import android.util.Log;

import com.xz.gamesdk.config.Constant;

public class LogUtils {

    public static void e(String msg) {
        if (Constant.IS_DEBUG) {
            Log.e("SQGameSDK", msg);
        }
    }
}
