/*
 * Static helpers for an SDK. They check login input, turn server replies into ResponseBean
 * objects, read manifest meta-data and keep remembered accounts in SPUtils storage. They also
 * collect device and environment details, react to server status codes, send a saved image choice
 * to the server and start the configured main Activity. Most methods read shared state from the
 * SQGameSDK singleton: the context in its reference, gameParams, userBean and needAuth. They
 * therefore assume the SDK has been set up, with that reference holding a live context, before
 * they are called. No state is kept in this class itself.
 */
package com.xz.gamesdk.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;

import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.config.Constant;
import com.xz.gamesdk.ui.dialog.BindIdDialog;
import com.xz.gamesdk.ui.dialog.NotifyDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    /**
     * 检查用户名密码
     */
    public static boolean checkFormat(String username, String password) {
        // The checks run in a fixed order (empty username, empty password, username format,
        // password format), and only the first failure is shown as a toast. For example, ("abc",
        // "") fails on the empty password, and the too-short username is never reported.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show("用户名不能为空");
            return false;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show("密码不能为空");
            return false;
        } else {
            boolean userNameCorrect = isUserNameCorrect(username);
            if (!userNameCorrect) {
                ToastUtils.show("用户名6-20位字母、数字、下划线");
                return false;
            } else {
                boolean passwordCorrect = isPasswordCorrect(password);
                if (!passwordCorrect) {
                    ToastUtils.show("密码6-20位字母、数字、下划线");
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The pattern is anchored with ^ and $, so find() must match the whole string: 6 to 20 ASCII
     * letters, digits or underscores. "user_01" passes; "user-01" fails on the hyphen. The pattern
     * is compiled again on each call.
     */
    public static boolean isUserNameCorrect(String username) {
        String usernamePattern = "^[0-9a-zA-Z_]{6,20}$";
        Pattern p = Pattern.compile(usernamePattern);
        Matcher m = p.matcher(username);
        return m.find();
    }

    /**
     * The password follows exactly the same character and length rule as the username.
     */
    public static boolean isPasswordCorrect(String password) {
        String passwordPattern = "^[0-9a-zA-Z_]{6,20}$";
        Pattern p = Pattern.compile(passwordPattern);
        Matcher m = p.matcher(password);
        return m.find();
    }

    /**
     * 获取秒级时间戳
     */
    public static String getCurrentTime() {
        // Cuts the millisecond string to its first 10 digits, which drops the last three digits
        // and leaves whole seconds. For example, 1234567890123 becomes "1234567890". This holds
        // only while the millisecond value has 13 digits.
        return ("" + System.currentTimeMillis()).substring(0, 10);
    }

    /**
     * 解析服务器返回的响应数据
     */
    public static ResponseBean parseResponseResult(String result) {
        // The raw response is logged as is. isSuc is set only when "state" equals
        // Constant.SUCCESS. Otherwise the bean keeps its defaults, and msg carries the server's
        // message.
        LogUtils.e("res===" + result);
        ResponseBean responseBean = new ResponseBean();
        try {
            JSONObject obj = new JSONObject(result);
            responseBean.msg = obj.optString("msg");
            if (obj.optInt("state") == Constant.SUCCESS) {
                responseBean.isSuc = true;
                // A missing or non-object "data" gives data = "" and jsonObj = null. Callers
                // should check isSuc and handle an empty payload.
                responseBean.data = obj.optJSONObject("data") == null ? "" : obj.optJSONObject("data").toString();
                responseBean.jsonObj = obj.optJSONObject("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while parsing, such as text that is not JSON, replaces the server
            // message with this fixed error text.
            responseBean.msg = "数据解析出错...";
            LogUtils.e("error：" + e.getMessage());
        }
        return responseBean;
    }

    public static String getMetaData(String key) {
        try {
            // Reads from the application's manifest through the context stored in the SDK
            // singleton. A missing key is logged and any exception is swallowed, and both cases
            // return "".
            ApplicationInfo info = SQGameSDK.getInstance().reference.get().getPackageManager().getApplicationInfo(SQGameSDK.getInstance().reference.get().getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null && info.metaData.containsKey(key)) {
                // Concatenating with "" turns non-string values such as numbers or booleans into
                // their text form.
                return info.metaData.get(key) + "";
            } else {
                LogUtils.e("The meta-data key is not exists." + key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Same lookup as the single-argument version, but through the caller's context. jumpMain uses
     * this version.
     */
    public static String getMetaData(Context context,String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null && info.metaData.containsKey(key)) {
                return info.metaData.get(key) + "";
            } else {
                LogUtils.e("The meta-data key is not exists." + key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 保存账号信息，记住密码
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void saveAccountInfo(String username, String password) {
        // Accounts are stored under "accountInfo" as Base64 of a JSON array of {username,
        // password} objects. The first save creates a one-element array. Later saves either update
        // the matching username or append a new entry.
        String str = SPUtils.getInstance().getString("accountInfo");
        if (TextUtils.isEmpty(str)) {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("username", username);
                jsonObject.put("password", password);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SPUtils.getInstance().put("accountInfo", EncodeUtils.base64Encode2String(jsonArray.toString().getBytes()));
        } else {
            //解码
            String accountsJson = new String(EncodeUtils.base64Decode(str));
            try {
                JSONArray jsonArray = new JSONArray(accountsJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    //改
                    if (TextUtils.equals(username, obj.optString("username"))) {
                        obj.put("password", password);
                        // JSONArray.remove needs API 19, which is why the method carries the
                        // KITKAT target annotation. Removing the entry and putting it back moves
                        // the updated account to the end of the array. The loop is left right
                        // after this, so changing the array mid-iteration never skips an entry.
                        jsonArray.remove(i);
                        jsonArray.put(obj);
                        SPUtils.getInstance().put("accountInfo", EncodeUtils.base64Encode2String(jsonArray.toString().getBytes()));
                        return;
                    }
                }
                //新增
                JSONObject jsobj = new JSONObject();
                jsobj.put("username", username);
                jsobj.put("password", password);
                jsonArray.put(jsobj);
                SPUtils.getInstance().put("accountInfo", EncodeUtils.base64Encode2String(jsonArray.toString().getBytes()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getExtraData() {

        StringBuilder data = new StringBuilder();
        try {
            // Every value is gathered before the first append. DeviceUtils.isEmulator() is also
            // evaluated before anything is appended. So an exception from any of these calls
            // leaves the builder empty, and "" is returned.
            String model = SQGameSDK.getInstance().gameParams.deviceName;
            String wifiName = NetworkUtils.getWifiName();
            String wifiMac = NetworkUtils.getWifiMac();
            String localIP = NetworkUtils.getIPAddress(true);
            String carrier = NetworkUtils.getNetworkOperatorName();
            String network = NetworkUtils.is4G() ? "4G" : "";
            String systemVersion = SQGameSDK.getInstance().gameParams.deviceVersion;
            int wx = getAppInfo("com.tencent.mm");// 微信
            int al = getAppInfo("com.eg.android.AlipayGphone");// 支付宝
            int cg = isPlugged() ? 1 : 0;// 是否在充电

            // Builds eleven pipe-separated fields in this order: emulator Y/N, model, Wi-Fi name,
            // Wi-Fi MAC, local IP, carrier, network ("4G" or empty), system version, then "wx",
            // "al" and "cg" each followed by 0 or 1. For example, the text ends in "|wx1|al0|cg1".
            // A null value appears as the text "null".
            data.append(DeviceUtils.isEmulator() ? "Y" : "N").append("|").

                    append(model).append("|").
                    append(wifiName).append("|").
                    append(wifiMac).append("|").
                    append(localIP).append("|").
                    append(carrier).append("|").
                    append(network).append("|").

                    append(systemVersion).append("|").
                    append("wx").append(wx).append("|").
                    append("al").append(al).append("|").
                    append("cg").append(cg);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data.toString();
    }

    /**
     * Handles server status codes. Code 1 always shows the message and logs out. Codes 2 to 4 act
     * only when needAuth is 1. Any other code does nothing.
     */
    public static void disposeOpt(int code, String msg) {
        switch (code) {
            case 1:
                ToastUtils.show(msg);
                SQGameSDK.getInstance().logout(SQGameSDK.getInstance().onLogoutCallback);
                break;
            case 2:
                if (SQGameSDK.getInstance().needAuth == 1) {
                    BindIdDialog bindIdDialog = new BindIdDialog(SQGameSDK.getInstance().reference.get());
                    bindIdDialog.show();
                }

                break;
            case 3:
                if (SQGameSDK.getInstance().needAuth == 1) {
                    // The timer is stopped while the bind dialog is open. When the dialog is
                    // dismissed, the timer restarts only if userBean.auth is now true; otherwise
                    // the user is logged out.
                    TimerUtils.getInstance().stop();
                    ToastUtils.show(msg);
                    BindIdDialog bindIdDialog = new BindIdDialog(SQGameSDK.getInstance().reference.get());
                    bindIdDialog.show();
                    bindIdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            //判断是否已经实名认证
                            if (!SQGameSDK.getInstance().userBean.auth) {
                                SQGameSDK.getInstance().logout(SQGameSDK.getInstance().onLogoutCallback);
                            } else {
                                TimerUtils.getInstance().start();
                            }
                        }
                    });
                }
                break;
            case 4:
                if (SQGameSDK.getInstance().needAuth == 1) {
                    // Code 4 stops the timer and shows the message in a NotifyDialog. Nothing in
                    // this branch restarts the timer.
                    TimerUtils.getInstance().stop();
                    NotifyDialog notifyDialog = new NotifyDialog(SQGameSDK.getInstance().reference.get());
                    notifyDialog.show();
                    notifyDialog.setMsg(msg);
                }
                break;
        }
    }

    /**
     * Returns 1 when the named package is installed and 0 otherwise. PackageManager throws
     * NameNotFoundException for an unknown package, and the catch block turns that into 0.
     */
    public static int getAppInfo(String name) {
        try {
            PackageManager packageManager = SQGameSDK.getInstance().reference.get().getPackageManager();
            if (packageManager == null) {
                return 0;
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(name, 0);
            if (packageInfo == null) {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return 1;
    }

    /**
     * Builds a JSON object mapping each installed package name to its visible label. Packages
     * whose names start with any of the four listed prefixes are left out. Any exception returns
     * "" instead of a partial list.
     */
    public static String getAppsInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            PackageManager packageManager = SQGameSDK.getInstance().reference.get().getPackageManager();
            if (packageManager == null) {
                return "";
            }
            List<PackageInfo> packages = packageManager.getInstalledPackages(0);
            for (PackageInfo packageInfo : packages) {
                if (packageInfo == null) continue;
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                String name = applicationInfo.loadLabel(packageManager).toString();
                String packageName = packageInfo.packageName;

                if (!packageName.startsWith("com.huawei.") &&
                        !packageName.startsWith("com.vivo.") &&
                        !packageName.startsWith("com.oppo.") &&
                        !packageName.startsWith("com.miui.")) {
                    jsonObject.put(packageName, name);
                }
            }
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isPlugged() {
        boolean isPlugged = false;
        try {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast only
            // returns the last battery intent; nothing stays registered.
            Intent batteryStatus = SQGameSDK.getInstance().reference.get().registerReceiver(null, intentFilter);
            int plugged = 0;
            if (batteryStatus != null) {
                // A missing EXTRA_PLUGGED gives -1, which matches no power source, so the device
                // counts as not plugged in.
                plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            }
            boolean isPluggedAc = plugged == BatteryManager.BATTERY_PLUGGED_AC;
            boolean isPluggedUsb = plugged == BatteryManager.BATTERY_PLUGGED_USB;
            boolean isPluggedWireless = false;
            // The wireless charging constant is compared only on API 17 and above; older devices
            // never report wireless charging.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isPluggedWireless = plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
            }
            isPlugged = isPluggedAc || isPluggedUsb || isPluggedWireless;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return isPlugged;
    }

    /**
     * 提交保存的小图选择
     */
    public static void updateMiniPicChoice() {
        // Sends the choice only if a "picId" was saved earlier.
        String picId = SPUtils.getInstance().getString("picId");
        if (!TextUtils.isEmpty(picId)) {
            Map<String, String> map = new HashMap<>();
            map.put("uid", SQGameSDK.getInstance().userBean.uid);
            map.put("pic_id", picId);
            map.put("game_id", SQGameSDK.getInstance().gameParams.gameId);
            // The signed text is the key followed by the map's toString() form, with its three
            // entries in HashMap iteration order. "sign" is added after the hash is computed, so
            // it is not part of its own input.
            String str = SQGameSDK.getInstance().gameParams.key + map;
            map.put("sign", EncryptUtils.encryptMD5ToString(str));

            OkHttpUtils.getInstance().post(Api.MINIPICCHOICE, map, new NetCallback() {
                @Override
                public void onSuccess(ResponseBean response) {
                    // The saved choice is cleared only on success. After a failure or error it
                    // stays stored and is sent again on the next call.
                    SPUtils.getInstance().remove("picId");
                }

                @Override
                public void onFail(int state, String msg) {

                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    public static void jumpMain(Context context){
        try {
            // The Activity class name comes from the SQ_JUMP_MAIN meta-data. If that entry is
            // missing, the name is "", Class.forName throws ClassNotFoundException, and nothing is
            // started.
            String className = getMetaData(context,"SQ_JUMP_MAIN");
            Class cls = Class.forName(className);
            Intent intent = new Intent(context, cls);
            // The context is cast to Activity and finished only after the new Activity has been
            // started, so callers must pass an Activity.
            context.startActivity(intent);
            ((Activity) context).finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
