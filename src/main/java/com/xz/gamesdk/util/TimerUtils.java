/*
 * Reports the logged-in user to the detect endpoint every five minutes on the main thread. start()
 * clears any pending run and schedules the first report one period later, not at once; each run
 * reports and reschedules itself. The chain ends either through stop() or by itself once the SDK
 * no longer has a user. The server's "opt" reply is passed to CommonUtils.disposeOpt, while
 * failures and errors are ignored.
 */
package com.xz.gamesdk.util;

import android.os.Handler;
import android.os.Looper;

import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录后每5分钟上报一次在线（防沉迷检测）
 */
public class TimerUtils {

    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    private static final long PERIOD = 5 * 60 * 1000L;
    private static TimerUtils instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (SQGameSDK.getInstance().userBean == null) {
                // Returning without rescheduling ends the loop after logout even if stop() was
                // never called.
                return;
            }
            detect();
            // Rescheduling does not wait for the response, so a failed report still leads to the
            // next one.
            handler.postDelayed(this, PERIOD);
        }
    };

    public static synchronized TimerUtils getInstance() {
        if (instance == null) {
            instance = new TimerUtils();
        }
        return instance;
    }

    public void start() {
        // Removing first keeps repeated start() calls from running two chains in parallel.
        handler.removeCallbacks(task);
        handler.postDelayed(task, PERIOD);
    }

    public void stop() {
        handler.removeCallbacks(task);
    }

    private void detect() {
        SQGameSDK sdk = SQGameSDK.getInstance();
        Map<String, String> map = new HashMap<>();
        map.put("uid", sdk.userBean.uid);
        map.put("game_id", sdk.gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        // The sign is computed before "sign" is added, over the key followed by the sorted fields
        // "game_id=…&time=…&uid=…".
        map.put("sign", EncryptUtils.encryptMD5ToString(sdk.gameParams.key + SignUtils.sort(map)));
        OkHttpUtils.getInstance().post(Api.DETECT, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                // A reply without a JSON object is treated as opt 0.
                int opt = response.jsonObj == null ? 0 : response.jsonObj.optInt("opt");
                CommonUtils.disposeOpt(opt, response.msg);
            }

            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }
}
