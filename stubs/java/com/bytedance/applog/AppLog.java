// Stand-in for ByteDance's AppLog ad-attribution SDK (com.bytedance.applog): it reports nothing,
// it keeps each event it is given in EVENTS (tests read it), prints it and hands it to the logger.
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    private static InitConfig config;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        record("init app_id=" + initConfig.appId + " channel=" + initConfig.channel);
    }

    public static void onResume(Context context) {
        record("onResume " + (context == null ? null : context.getClass().getSimpleName()));
    }

    public static void onPause(Context context) {
        record("onPause " + (context == null ? null : context.getClass().getSimpleName()));
    }

    static void record(String event) {
        EVENTS.add(event);
        System.out.println("[applog] " + event);
        if (config != null && config.logger != null) {
            config.logger.log("[applog] " + event, null);
        }
    }
}
