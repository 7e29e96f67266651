/*
 * Ad-attribution reporting. init enables the ByteDance AppLog SDK only for certain channel names.
 * Register and purchase events go to GameReportHelper and are mirrored to a backend by upload,
 * which also sends the activation event from init. Event sending is gated by SQGameSDK's
 * jrttcallback flag rather than isOpenTTSDK, while onResume and onPause reach AppLog only when
 * init enabled it.
 */
package com.xz.gamesdk;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.DeviceUtils;
import com.xz.gamesdk.util.LogUtils;
import com.xz.gamesdk.util.NetworkUtils;
import com.xz.gamesdk.util.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TTManager {

    private static TTManager instance;

    /**
     * Lazily created on first call and shared afterwards.
     */
    public static TTManager getInstance() {
        if (instance == null) {
            synchronized (TTManager.class) {
                if (instance == null) {
                    instance = new TTManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set only by init; stays false when the channel name does not match or cannot be parsed.
     */
    public boolean isOpenTTSDK = false;

    public void init(Context context) {
        try {
            // The second-to-last "_" segment decides, e.g. "game_jrtt01_123" gives "jrtt01", which
            // contains "jrtt". A name with no "_" indexes -1 and throws; a null name also throws.
            // Both are caught and leave the flag false.
            String[] channelInfo = SQGameSDK.getInstance().gameParams.channelName.split("_");
            if (channelInfo[channelInfo.length - 2].contains("jrtt") ||
                    channelInfo[channelInfo.length - 2].contains("ttmk") ||
                    channelInfo[channelInfo.length - 2].contains("ttsem")) {
                isOpenTTSDK = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("isOpenTTSDK======" + isOpenTTSDK);
        if (isOpenTTSDK) {
            // para1:为申请应用时生成的AppID; para2:为应用的下载渠道
            InitConfig config = new InitConfig(CommonUtils.getMetaData("SQ_TT_APP_ID"), CommonUtils.getMetaData("SQ_TT_APP_CHANNEL"));
            config.setUriConfig(0);
            // A no-op logger, so AppLog's own log output is discarded.
            config.setLogger(new ILogger() {
                @Override
                public void log(String s, Throwable throwable) {

                }
            });
            config.setEnablePlay(true);
            config.setAbEnable(true);
            config.setAutoStart(true);
            AppLog.init(context, config);
            // Activation (type 0) is uploaded once, right after AppLog starts, and only when
            // enabled.
            upload(0, 0);
        }
    }

    /**
     * 激活（注册）
     */
    public void reportAppRegister() {
        try {
            // Gated by jrttcallback alone, so this runs even if init left isOpenTTSDK false.
            if (SQGameSDK.getInstance().jrttcallback == 1) {
                GameReportHelper.onEventRegister("register", true);
                upload(1, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 充值
     *
     * @param money 充值金额
     */
    public void reportAppPay(int money) {
        try {
            if (SQGameSDK.getInstance().jrttcallback == 1) {
                // Content fields are fixed placeholders and the coin count is always 1; only money
                // varies.
                GameReportHelper.onEventPurchase(
                        "default", //内容类型
                        "default", //内容名称
                        "default", //内容ID
                        1, //单次充值行为获得虚拟币数量
                        "default", //充值方式
                        "¥", //货币符号
                        true, //充值是否成功，True表示成功，False表示不成功
                        money); //本次充值金额
                upload(2, money);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //调试使用
    public void debug() {
        // Gated by jrtt, yet both reports inside still need jrttcallback == 1. The one-second
        // sleep blocks the calling thread between the two events.
        if (SQGameSDK.getInstance().jrtt == 1) {
            reportAppRegister();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            reportAppPay(6);
        }
    }

    /**
     * Builds the event JSON from gameParams and posts it. If a put throws, the partly built object
     * is still sent. Failures and errors are ignored and nothing is retried.
     */
    public void upload(final int type, int money) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event_type", String.valueOf(type));//0:激活，1：注册，2：付费
            jsonObject.put("device_id", SQGameSDK.getInstance().gameParams.deviceImei);
            jsonObject.put("oaid", SQGameSDK.getInstance().gameParams.oaid);
            jsonObject.put("mac", NetworkUtils.getWifiMac());
            jsonObject.put("android_id", DeviceUtils.getAndroidID());
            jsonObject.put("device_name", SQGameSDK.getInstance().gameParams.deviceName);
            jsonObject.put("device_version", SQGameSDK.getInstance().gameParams.deviceVersion);
            jsonObject.put("package_name", SQGameSDK.getInstance().gameParams.channelName);
            jsonObject.put("package_version", SQGameSDK.getInstance().gameParams.packageVersion);
            jsonObject.put("sdk_version", SQGameSDK.getInstance().gameParams.sdkVersion);
            jsonObject.put("game_id", SQGameSDK.getInstance().gameParams.gameId);
            // Before login there is no userBean, so uid is sent as "".
            jsonObject.put("uid", SQGameSDK.getInstance().userBean == null ? "" : SQGameSDK.getInstance().userBean.uid);
            // Money is sent only for payments: upload(2, 6) sends "6", while upload(1, 0) sends
            // "".
            jsonObject.put("money", 2 == type ? String.valueOf(money) : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.getInstance().postJson("https://api.gamehost.example/?ct=adFeedback&ac=upload", jsonObject.toString(), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                LogUtils.e("upload: " + type);
            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    public void onResume() {
        try {
            if (isOpenTTSDK) {
                // Forwards whatever SQGameSDK's reference holds. Any exception, such as an unset
                // reference, is printed and swallowed.
                AppLog.onResume(SQGameSDK.getInstance().reference.get());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause() {
        try {
            if (isOpenTTSDK) {
                AppLog.onPause(SQGameSDK.getInstance().reference.get());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
