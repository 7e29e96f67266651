// Stand-in for ByteDance's Hume channel reader (com.bytedance.hume.readapk).
// Here the channel text is the comment of the app's own APK file (a zip), e.g.
// "1-game_android_jrtt_01"; "" when it has none or can't be read.
package com.bytedance.hume.readapk;

import android.content.Context;

import java.util.zip.ZipFile;

public class HumeSDK {

    public static String getChannel(Context context) {
        try (ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = zip.getComment();
            return comment == null ? "" : comment.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
