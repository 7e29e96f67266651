/*
 * Shows a short Toast through the application context; when called off the main thread it re-posts
 * itself to the main looper so the Toast is always created on the main thread.
 */
package com.xz.gamesdk.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.xz.gamesdk.SQGameApplication;

public class ToastUtils {

    public static void show(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(SQGameApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(msg);
                }
            });
        }
    }
}
