/*
 * Auto-login for a returning player. The cached SDK token and phone number come from SPUtils. If
 * either is empty, the phone-login dialog and the float menu are shown instead. Otherwise the
 * request is signed, posted to Api.AUTOLOGIN behind a progress dialog, and a success refreshes the
 * cached token before the SDK and the caller are notified. Any failure falls back to the same
 * phone-login dialog, so the caller's callback is handed on in every path. The request is built
 * from SQGameSDK's gameParams, so these must be populated before this is called.
 */
package com.xz.gamesdk;

import android.content.Context;
import android.text.TextUtils;

import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.ui.dialog.PhoneLoginDialog;
import com.xz.gamesdk.ui.dialog.ProgressDialog;
import com.xz.gamesdk.ui.view.LoginMenuManager;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.SPUtils;
import com.xz.gamesdk.util.SignUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class SDKLoginManager {

    public static void checkLogin(Context context, ApiCallback callback) {
        // Both cached values are needed for auto-login; an empty or missing one means the player
        // has to log in by phone.
        String sdkToken = SPUtils.getInstance().getString("SDKTOKEN");
        String phoneCache = SPUtils.getInstance().getString("PHONELOGIN");
        if (TextUtils.isEmpty(sdkToken) || TextUtils.isEmpty(phoneCache)) {
            PhoneLoginDialog dialog = new PhoneLoginDialog(context, callback);
            dialog.show();
            LoginMenuManager.getInstance().showFloatMenu(context);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", sdkToken);
        params.put("username", phoneCache);
        // Device, package and game fields all come from the shared SQGameSDK gameParams.
        params.put("device_type", SQGameSDK.getInstance().gameParams.deviceType);
        params.put("device_id", SQGameSDK.getInstance().gameParams.deviceImei);
        params.put("uuid", SQGameSDK.getInstance().gameParams.uuid);
        params.put("channel_id", SQGameSDK.getInstance().gameParams.channelId);
        params.put("package_name", SQGameSDK.getInstance().gameParams.channelName);
        params.put("package_version", SQGameSDK.getInstance().gameParams.packageVersion);
        params.put("sdk_version", SQGameSDK.getInstance().gameParams.sdkVersion);
        params.put("game_id", SQGameSDK.getInstance().gameParams.gameId);
        params.put("extra", CommonUtils.getExtraData());
        params.put("oaid", SQGameSDK.getInstance().gameParams.oaid);
        params.put("time", CommonUtils.getCurrentTime());
        // The MD5 sign covers the key and every param added above, as returned by SignUtils.sort. Any
        // new put must come before this line or it goes unsigned.
        params.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + SignUtils.sort(params)));
        OkHttpUtils.getInstance().post(Api.AUTOLOGIN, params, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                // Replaces the cached token with the server's value; optString yields "" when
                // sdk_token is absent, which makes the next checkLogin skip auto-login and show
                // the dialog.
                SPUtils.getInstance().put("SDKTOKEN", response.jsonObj.optString("sdk_token"));

                // The SDK records the login result before the game's callback runs.
                SQGameSDK.getInstance().onLoginResult(response);
                callback.onSuccess(response.data);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
                // A rejected auto-login takes the same route as a missing cache, passing along the
                // same callback.
                PhoneLoginDialog dialog = new PhoneLoginDialog(context, callback);
                dialog.show();
                LoginMenuManager.getInstance().showFloatMenu(context);
            }

            @Override
            public void onError(Exception e) {
                // Network exceptions become code -1 with a fixed message and reuse the failure
                // fallback.
                onFail(-1, "网络异常");
            }
        });
    }
}
