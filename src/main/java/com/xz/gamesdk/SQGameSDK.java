/*
 * Single entry point a game uses to drive the SDK. It gathers device and channel identity and
 * registers the install with the server. It then runs login, role reporting, payment, logout and
 * exit on the host's activities. All state lives in one lazily created instance: init fills
 * gameParams, the init response fills the server-controlled fields, login fills userBean, and the
 * anti-addiction check sets needAuth, so later calls read what earlier ones stored. Calls
 * therefore need the order init, then login, then submitExtraData, pay or logout, and several
 * requests are signed by hashing the game key with the sorted parameter map.
 */
package com.xz.gamesdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.bytedance.hume.readapk.HumeSDK;
import com.xz.gamesdk.bean.GameParams;
import com.xz.gamesdk.bean.PayParams;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.bean.UserBean;
import com.xz.gamesdk.bean.UserExtraData;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.ui.activity.PayActivity;
import com.xz.gamesdk.ui.dialog.AnnouncementDialog;
import com.xz.gamesdk.ui.dialog.BindIdDialog;
import com.xz.gamesdk.ui.dialog.DownApkDialog;
import com.xz.gamesdk.ui.dialog.ExitDialog;
import com.xz.gamesdk.ui.dialog.LoginDialog;
import com.xz.gamesdk.ui.dialog.ProgressDialog;
import com.xz.gamesdk.ui.dialog.RegisterDialog;
import com.xz.gamesdk.ui.dialog.SdkExitDialog;
import com.xz.gamesdk.ui.view.FloatMenuManager;
import com.xz.gamesdk.ui.view.LoginMenuManager;
import com.xz.gamesdk.util.AppListTask;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.DeviceUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.LogUtils;
import com.xz.gamesdk.util.NetworkUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.SPUtils;
import com.xz.gamesdk.util.SignUtils;
import com.xz.gamesdk.util.TimerUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SQGameSDK {

    /**
     * Latest activity handed to init, login, channelLogin, pay, channelPay, exit or sdkExit, and
     * each of those replaces it. Dialogs, the float menu, permission requests, channel lookup and
     * OAID lookup all go through reference.get(), which yields null once that activity has been
     * collected.
     */
    public WeakReference<Activity> reference;
    /**游戏参数*/
    public GameParams gameParams;
    /**玩家信息*/
    public UserBean userBean;

    /**当前角色id*/
    public String roleId;
    /**退出SDK回调*/
    public LogoutCallback onLogoutCallback;

    /**是否实名*/
    public int needAuth;

    /**联系qq*/
    public String kfQq;
    /**
     * image_code from the init response; optString leaves an empty string when the field is
     * absent.
     */
    public String imageCode;
    /**
     * edition value copied from the init response.
     */
    public String edition;
    /**
     * dt from the init response; optInt gives 0 when the field is absent.
     */
    public int dt;
    /**头条数据上报*/
    public int jrtt;
    /**公告*/
    public int announce;
    /**
     * login clears this and nothing sets it back, so the announcement dialog appears at most once
     * per process even if login is called again.
     */
    public boolean isFirstAnnounce = true;
    /**实名注册*/
    public String idNo;
    /**今日头条 激活回调 0 否 1 是*/
    public int jrttcallback;
    /**更新下载地址*/
    public String upurl;
    /**更新版本*/
    public String upvs;
    /**
     * switch_min from the init response, passed to switchCallback together with jump_url.
     */
    public int switch_min;
    public String jump_url;

    /**激励视频地址 */
    public String adVideoUrl;
    /**应用下载地址 */
    public String adApkUrl;

    /**包名拦截检查结果*/
    public int state;

    /**
     * fcmnewsurl from the init response, empty when absent.
     */
    public String fcmNewsUrl;

    /**
     * kf_switch from the init response, 0 when absent.
     */
    public int kfSwitch;

    /**
     * Assigned only by init(Activity, SwitchCallback) and notified once the init response arrives.
     */
    private SwitchCallback switchCallback;

    private static SQGameSDK instance;

    /**
     * Guard for initAll: set on the first call so that server init, activation and TTManager setup
     * happen once, even when both the OAID listener and a direct fallback reach initAll.
     */
    public boolean isFirstInit = false;

    public boolean isRegister=false;

    /**
     * Creates the instance on first use; the second null check inside the class lock stops two
     * threads that both passed the first check from each creating one.
     */
    public static SQGameSDK getInstance() {
        if (instance == null) {
            synchronized (SQGameSDK.class) {
                if (instance == null) {
                    instance = new SQGameSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化SDK
     * 在主activity中执行
     *
     * @param context      上下文
     * @param sdkGameId    SDK游戏id
     * @param sdkGameKey   SDK游戏密钥
     */
    public void init(Activity context, String sdkGameId, String sdkGameKey) {
        // Delegates to init(Activity), which takes the game id and key from manifest metadata.
        init(context);
    }

    /**
     * Builds gameParams from the device and manifest metadata, resolves the channel, then collects
     * device identifiers and starts server init. Channel priority: a META-INF/channel entry in the
     * APK, else SQ_PACKAGE_NAME and SQ_CHANNEL_ID metadata, and finally a HumeSDK channel string
     * that, when it matches, overwrites only channelName. On Android 6+ with a missing permission,
     * permissions are requested with code 100 and init stops here. The host must then forward the
     * result to onRequestPermissionResult, or getOAID, and so initSdk, never run.
     */
    public void init(Activity context) {
        // Must be set before getChannel, which reads the APK path through reference.get().
        reference = new WeakReference<>(context);
        gameParams = new GameParams();
        gameParams.deviceName = DeviceUtils.getModel();
        gameParams.deviceVersion = DeviceUtils.getSysVersion();
        gameParams.gameId = CommonUtils.getMetaData("SQ_GAME_ID");
        gameParams.key = CommonUtils.getMetaData("SQ_GAME_KEY");
        gameParams.packageVersion = CommonUtils.getMetaData("SQ_PACKAGE_VERSION");
        gameParams.sdkVersion = CommonUtils.getMetaData("SQ_SDK_VERSION");

        getChannel();
        // If either piece is missing from the APK entry, both are replaced from the manifest, so
        // at this point name and id come from the same source.
        if (TextUtils.isEmpty(gameParams.channelName) || TextUtils.isEmpty(gameParams.channelId)) {
            gameParams.channelName = CommonUtils.getMetaData("SQ_PACKAGE_NAME");
            gameParams.channelId = CommonUtils.getMetaData("SQ_CHANNEL_ID");
        }
        // Any failure in the HumeSDK lookup is printed and ignored, keeping the channel resolved
        // above.
        try {
            String ttCN = HumeSDK.getChannel(context);
            if (!TextUtils.isEmpty(ttCN)) {
                // Example: "12-abc_android_def_34x" yields groups abc, android, def and 34, so
                // channelName becomes "abc_android_def_34". find() is not anchored, so a match
                // inside a longer string also counts, and channelId is left untouched.
                String regex = "(\\d+)-([a-z0-9]+)_(android)_([a-z0-9]+)_(\\d+).*";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(ttCN);

                if (matcher.find()) {
                    gameParams.channelName =
                            matcher.group(2) + "_" + matcher.group(3) + "_" + matcher.group(4) + "_" + matcher.group(5);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Below Android 6 permissions are granted at install time, so identifiers are read at once
        // and init continues straight to getOAID.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            gameParams.uuid = DeviceUtils.getUUID();
            gameParams.deviceImei = DeviceUtils.getIMEI();
            getOAID();
        } else {
            String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            List<String> mPermissionList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(reference.get(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i]);
                }
            }
            if (mPermissionList.isEmpty()) {
                gameParams.uuid = DeviceUtils.getUUID();
                gameParams.deviceImei = DeviceUtils.getIMEI();
                getOAID();
            } else {
                String autoPermission = CommonUtils.getMetaData("SQ_REQUEST_PERMISSION");
                // SQ_REQUEST_PERMISSION set to "0" skips the request and reads identifiers with
                // whatever permissions are already held.
                if (!TextUtils.isEmpty(autoPermission) && "0".equals(autoPermission)) {
                    gameParams.uuid = DeviceUtils.getUUID();
                    gameParams.deviceImei = DeviceUtils.getIMEI();
                    getOAID();
                } else {
                    String[] array = mPermissionList.toArray(new String[] {});
                    // Request code 100 is the one onRequestPermissionResult checks; the rest of
                    // init resumes only from there.
                    ActivityCompat.requestPermissions(reference.get(), array, 100);
                }
            }
        }
    }

    /**
     * Same steps as init(Activity), but also stores callback so that initSdk can hand it
     * switch_min and jump_url when the server answers.
     */
    public void init(Activity context,SwitchCallback callback) {
        reference = new WeakReference<>(context);
        gameParams = new GameParams();
        this.switchCallback=callback;
        gameParams.deviceName = DeviceUtils.getModel();
        gameParams.deviceVersion = DeviceUtils.getSysVersion();
        gameParams.gameId = CommonUtils.getMetaData("SQ_GAME_ID");
        gameParams.key = CommonUtils.getMetaData("SQ_GAME_KEY");
        gameParams.packageVersion = CommonUtils.getMetaData("SQ_PACKAGE_VERSION");
        gameParams.sdkVersion = CommonUtils.getMetaData("SQ_SDK_VERSION");

        getChannel();
        if (TextUtils.isEmpty(gameParams.channelName) || TextUtils.isEmpty(gameParams.channelId)) {
            gameParams.channelName = CommonUtils.getMetaData("SQ_PACKAGE_NAME");
            gameParams.channelId = CommonUtils.getMetaData("SQ_CHANNEL_ID");
        }
        try {
            String ttCN = HumeSDK.getChannel(context);
            if (!TextUtils.isEmpty(ttCN)) {
                String regex = "(\\d+)-([a-z0-9]+)_(android)_([a-z0-9]+)_(\\d+).*";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(ttCN);

                if (matcher.find()) {
                    gameParams.channelName =
                            matcher.group(2) + "_" + matcher.group(3) + "_" + matcher.group(4) + "_" + matcher.group(5);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            gameParams.uuid = DeviceUtils.getUUID();
            gameParams.deviceImei = DeviceUtils.getIMEI();
            getOAID();
        } else {
            String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            List<String> mPermissionList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(reference.get(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i]);
                }
            }
            if (mPermissionList.isEmpty()) {
                gameParams.uuid = DeviceUtils.getUUID();
                gameParams.deviceImei = DeviceUtils.getIMEI();
                getOAID();
            } else {
                String autoPermission = CommonUtils.getMetaData("SQ_REQUEST_PERMISSION");
                if (!TextUtils.isEmpty(autoPermission) && "0".equals(autoPermission)) {
                    gameParams.uuid = DeviceUtils.getUUID();
                    gameParams.deviceImei = DeviceUtils.getIMEI();
                    getOAID();
                } else {
                    String[] array = mPermissionList.toArray(new String[] {});
                    ActivityCompat.requestPermissions(reference.get(), array, 100);
                }
            }
        }
    }

    /**
     * 登录
     */
    public void login(Activity context, ApiCallback apiCallback) {
        // Shows the update dialog, or else the register or login dialog with the login float menu,
        // plus the announcement once. It relies on init and on the init response having set upurl,
        // upvs and announce. Until that response arrives upurl is null and announce is 0, so
        // neither the update nor the announcement appears.
        reference = new WeakReference<>(context);
        // The update check compares integers: upvs "12" against packageVersion "11" shows the
        // download dialog and returns before any login UI is shown.
        if (!TextUtils.isEmpty(upurl) && Integer.parseInt(upvs) > Integer.parseInt(gameParams.packageVersion)) {
            DownApkDialog downApkDialog =
                    new DownApkDialog(reference.get(), upurl);
            downApkDialog.show();
            return;
        }
        // The stored accountInfo value picks the dialog: nothing stored leads to registration, and
        // any stored value leads to the login dialog.
        String accounts = SPUtils.getInstance().getString("accountInfo");
        if (TextUtils.isEmpty(accounts)) {
            RegisterDialog registerDialog = new RegisterDialog(reference.get(), apiCallback);
            registerDialog.show();
            LoginMenuManager.getInstance().showFloatMenu(context);
        } else {
            LoginDialog loginDialog = new LoginDialog(reference.get(), apiCallback);
            loginDialog.show();
            LoginMenuManager.getInstance().showFloatMenu(context);
        }
        if (announce == 1 && isFirstAnnounce) {
            isFirstAnnounce = false;
            AnnouncementDialog announcementDialog = new AnnouncementDialog(reference.get());
            announcementDialog.show();
        }
    }

    /**
     * 渠道方自定义账号登录
     */
    public void channelLogin(Activity context, ApiCallback callback) {
        // Checks a channel-side account with the server. On success it stores the user through
        // onLoginResult, then passes response.data to callback.
        reference = new WeakReference<>(context);
        String userId = "";
        String userToken = "";

        Map<String, String> map = new HashMap<>();
        map.put("game_id", gameParams.gameId);
        map.put("app_uid", userId);
        map.put("app_token", userToken);
        map.put("device_type", gameParams.deviceType);
        map.put("device_id", gameParams.deviceImei);
        map.put("uuid", gameParams.uuid);
        map.put("channel_id", gameParams.channelId);
        map.put("package_name", gameParams.channelName);
        map.put("package_version", gameParams.packageVersion);
        map.put("sdk_version", gameParams.sdkVersion);
        // sign is the MD5 of the game key followed by SignUtils.sort over every entry put so far,
        // so it has to be added last; a parameter put after this line would not be covered by the
        // hash.
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + SignUtils.sort(map)));
        OkHttpUtils.getInstance().get(Api.CHECK_LOGIN, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                // onLoginResult runs first so that userBean, the float menu and the timer are
                // ready when the caller's callback fires.
                onLoginResult(response);
                callback.onSuccess(response.data);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onError(Exception e) {
                // Network errors reuse the failure path with code -1, so the toast and the
                // callback both fire.
                onFail(-1, "网络异常");
            }
        });
    }

    /**
     * 角色信息提交
     */
    public void submitExtraData(UserExtraData bean) {
        // Reports the current role to the server and needs a prior login, since userBean.uid is
        // read. roleId stays on the instance until logout clears it, and the server's answer is
        // not acted on.
        roleId = bean.roleId;

        Map<String, String> map = new HashMap<>();
        map.put("uid", userBean.uid);
        map.put("server_id", bean.serverId);
        map.put("server_name", bean.serverName);
        map.put("role_id", bean.roleId);
        map.put("role_name", bean.roleName);
        map.put("role_level", bean.roleLevel);
        map.put("update_time", bean.updateTime);

        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("package_name", gameParams.channelName);
        // Signed after every field is in place, following the same rule as in channelLogin.
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + SignUtils.sort(map)));
        OkHttpUtils.getInstance().post(Api.ENTER_DATA, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {

            }

            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onError(Exception e) {

            }
        });

    }

    /**
     * 支付接口
     */
    public void pay(Activity activity, final PayParams bean) {
        // When needAuth is 1, which the anti-addiction check sets after login, the server is asked
        // whether this user's real-name check passed. Only a passed check continues to pay(bean);
        // any other answer opens the bind dialog. With needAuth at 0 the pay activity starts
        // directly.
        reference = new WeakReference<>(activity);
        roleId = bean.roleId;
        if (needAuth == 1) {
            Map<String, String> map = new HashMap<>();
            map.put("uid", SQGameSDK.getInstance().userBean.uid);
            map.put("token", SQGameSDK.getInstance().userBean.sdkToken);
            OkHttpUtils.getInstance().post(Api.VERIFY_BIND_ID, map, new NetCallback() {
                @Override
                public void onSuccess(ResponseBean responseBean) {
                    // real_auth falls back to 0 when absent, which counts as not verified.
                    int real_auth = responseBean.jsonObj.optInt("real_auth");
                    //1 已通过审核
                    //其他为未审核或不通过
                    if (real_auth == 1) {
                        userBean.auth = true;
                        pay(bean);
                    } else {
                        BindIdDialog bindIdDialog = new BindIdDialog(reference.get());
                        bindIdDialog.show();
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    ToastUtils.show(msg);
                }

                @Override
                public void onError(Exception e) {
                    onFail(-1, "网络异常");
                }
            });
        } else {
            pay(bean);
        }
    }

    /**
     * Starts PayActivity on the stored activity with the user, game, channel and order fields.
     * reference must already be set, and a login must have filled userBean.
     */
    public void pay(PayParams bean) {
        Intent intent = new Intent();
        intent.setClass(reference.get(), PayActivity.class);
        intent.putExtra("uid", userBean.uid);
        intent.putExtra("game_id", gameParams.gameId);
        intent.putExtra("package_name", gameParams.channelName);
        intent.putExtra("package_version", gameParams.packageVersion);
        intent.putExtra("server_id", bean.serverId);
        intent.putExtra("role_id", bean.roleId);
        intent.putExtra("role_name", bean.roleName);
        intent.putExtra("role_level", bean.roleLevel);
        intent.putExtra("cp_order_num", bean.cpOrderNum);
        intent.putExtra("total_fee", bean.totalFee);
        intent.putExtra("ext", bean.ext);
        reference.get().startActivity(intent);
    }

    /**
     * 渠道方自定义支付接口
     */
    public void channelPay(Activity context, PayParams bean) {
        // Creates an order on the server first and opens PayActivity only when the response
        // carries a non-empty pt_order_num; a failure shows nothing. Unlike pay, it also sends
        // bean.version and the channel id, and it passes union_channel to the activity.
        reference = new WeakReference<>(context);
        Map<String, String> map = new HashMap<>();
        map.put("game_id", gameParams.gameId);
        map.put("channel_id", gameParams.channelId);
        map.put("uid", userBean.uid);
        map.put("package_name", gameParams.channelName);
        map.put("package_version", gameParams.packageVersion);
        map.put("server_id", bean.serverId);
        map.put("role_id", bean.roleId);
        map.put("role_name", bean.roleName);
        map.put("role_level", bean.roleLevel);
        map.put("cp_order_num", bean.cpOrderNum);
        map.put("total_fee", bean.totalFee);
        map.put("ext", bean.ext);
        map.put("version", bean.version);
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + SignUtils.sort(map)));

        OkHttpUtils.getInstance().post(Api.MAKEORDER, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                String ptOrderNum = response.jsonObj.optString("pt_order_num");
                if (!TextUtils.isEmpty(ptOrderNum)) {
                    Intent intent = new Intent();
                    // Uses the context parameter captured by this callback rather than reference,
                    // which a later SDK call may have replaced.
                    intent.setClass(context, PayActivity.class);
                    intent.putExtra("uid", userBean.uid);
                    intent.putExtra("game_id", gameParams.gameId);
                    intent.putExtra("package_name", gameParams.channelName);
                    intent.putExtra("package_version", gameParams.packageVersion);
                    intent.putExtra("server_id", bean.serverId);
                    intent.putExtra("role_id", bean.roleId);
                    intent.putExtra("role_name", bean.roleName);
                    intent.putExtra("role_level", bean.roleLevel);
                    intent.putExtra("cp_order_num", bean.cpOrderNum);
                    intent.putExtra("total_fee", bean.totalFee);
                    intent.putExtra("ext", bean.ext);
                    intent.putExtra("union_channel", gameParams.channelId);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * 退出登录
     */
    public void logout(LogoutCallback callback) {
        // Ends the session on the server and then clears local state; a logged-in userBean is
        // required. The callback argument is the one notified, not onLogoutCallback.
        Map<String, String> map = new HashMap<>();
        map.put("uid", userBean.uid);
        map.put("token", userBean.sdkToken);
        ProgressDialog progressDialog = new ProgressDialog(reference.get());
        OkHttpUtils.getInstance().post(Api.LOGOUT, map, progressDialog, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                //隐藏浮标
                FloatMenuManager.getInstance().hideFloatMenu();
                //停止计时
                TimerUtils.getInstance().stop();

                // Clears the role id stored by submitExtraData and pay, then drops the SDKTOKEN
                // preference.
                SQGameSDK.getInstance().roleId = "";
                SPUtils.getInstance().remove("SDKTOKEN");
                if (callback != null) {
                    callback.onLogout();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                //服务端未退出时本地也退出
                onSuccess(null);
            }

            // Failure and error both run onSuccess(null), so the local logout completes even when
            // the server call does not; onSuccess never reads its argument, so the null does not
            // matter.
            @Override
            public void onError(Exception e) {
                onSuccess(null);
            }
        });
    }


    /**
     * With isSDK true the SDK's ExitDialog takes over and callback is not called here; otherwise
     * the game's callback runs at once.
     */
    public void exit(Activity activity, boolean isSDK, ExitCallBack callback) {
        reference = new WeakReference<>(activity);
        if (isSDK) {
            ExitDialog exitDialog = new ExitDialog(reference.get());
            exitDialog.show();
        } else {
            if (callback != null) {
                callback.onExit();
            }
        }
    }


    /**
     * Sends device, channel and network fields plus the aplst value to the init endpoint, then
     * copies the server's settings into the fields that login, pay and the host read later. It is
     * called only from initAll.
     */
    private void initSdk() {

        Map<String, String> map = new HashMap<>();
        map.put("device_type", gameParams.deviceType);
        map.put("device_id", gameParams.deviceImei);
        map.put("device_name", gameParams.deviceName);
        map.put("device_version", gameParams.deviceVersion);
        map.put("uuid", gameParams.uuid);
        map.put("channel_id", gameParams.channelId);
        map.put("package_name", gameParams.channelName);
        map.put("package_version", gameParams.packageVersion);
        map.put("sdk_version", gameParams.sdkVersion);
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("wifi_name", NetworkUtils.getWifiName());
        map.put("inner_ip", NetworkUtils.getIpAddressByWifi());
        map.put("extra", CommonUtils.getExtraData());
        map.put("oaid", gameParams.oaid);
        // is_first_active stays "1" until activate has once succeeded and stored the flag. initAll
        // calls this before activate, so a first launch reports "1".
        boolean isFirst = SPUtils.getInstance().getBoolean("activate", false);
        map.put("is_first_active", isFirst ? "0" : "1");
        map.put("aplst", CommonUtils.getAppsInfo());
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + SignUtils.sort(map)));
        OkHttpUtils.getInstance().post(Api.INIT_SDK, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {

                /**联系qq*/
                kfQq = bean.jsonObj.optString("kf_qq");
                imageCode = bean.jsonObj.optString("image_code");
                edition = bean.jsonObj.optString("edition");
                dt = bean.jsonObj.optInt("dt");
                /**头条数据上报*/
                jrtt = bean.jsonObj.optInt("jrtt");
                /**公告*/
                announce = bean.jsonObj.optInt("announce");
                /**实名注册*/
                idNo = bean.jsonObj.optString("id_no");
                /**今日头条 激活回调 0 否 1 是*/
                jrttcallback = bean.jsonObj.optInt("jrttcallback");
                /**更新下载地址*/
                upurl = bean.jsonObj.optString("upurl");
                /**更新版本*/
                upvs = bean.jsonObj.optString("upvs");
                switch_min = bean.jsonObj.optInt("switch_min");
                jump_url = bean.jsonObj.optString("jump_url");
                /**激励视频地址 */
                adVideoUrl = bean.jsonObj.optString("ad_video_url");
                /**应用下载地址 */
                adApkUrl = bean.jsonObj.optString("ad_apk_url");
                // switchCallback is notified before fcmNewsUrl and kfSwitch are read from the
                // response, so it cannot rely on those two being current yet.
                if (switchCallback!=null){
                    switchCallback.onSwitch(switch_min,jump_url);
                }
                fcmNewsUrl = bean.jsonObj.optString("fcmnewsurl");

                kfSwitch = bean.jsonObj.optInt("kf_switch");

            }

            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Posts a one-time activation. It runs only while the activate preference is false and sets it
     * on success, so a failed request is tried again on the next launch's initAll.
     */
    private void activate() {
        boolean isFirstOpen = SPUtils.getInstance().getBoolean("activate", false);
        LogUtils.e("activate===" + isFirstOpen);
        if (!isFirstOpen) {
            Map<String, String> map = new HashMap<>();
            map.put("device_type", gameParams.deviceType);
            map.put("device_id", gameParams.deviceImei);
            map.put("device_name", gameParams.deviceName);
            map.put("device_version", gameParams.deviceVersion);
            map.put("uuid", gameParams.uuid);
            map.put("channel_id", gameParams.channelId);
            map.put("package_name", gameParams.channelName);
            map.put("package_version", gameParams.packageVersion);
            map.put("sdk_version", gameParams.sdkVersion);
            map.put("game_id", gameParams.gameId);
            map.put("time", CommonUtils.getCurrentTime());
            map.put("wifi_name", NetworkUtils.getWifiName());
            map.put("inner_ip", NetworkUtils.getIpAddressByWifi());
            map.put("extra", CommonUtils.getExtraData());
            map.put("oaid", gameParams.oaid);
            map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + SignUtils.sort(map)));
            OkHttpUtils.getInstance().post(Api.DATA_ACTIVE, map, new NetCallback() {
                @Override
                public void onSuccess(ResponseBean response) {
                    SPUtils.getInstance().put("activate", true);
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

    /**
     * Finds the first APK entry starting with META-INF/channel and splits its name. Example:
     * "META-INF/channel_abc_xyz___123" splits on "___" into the path and "123". The file name
     * "channel_abc_xyz" then loses its first underscore-separated part, giving channelName
     * "abc_xyz" and channelId "123". With no such entry, or no "___", both fields are left
     * unchanged.
     */
    private void getChannel() {
        ZipFile zipfile = null;
        String channel = null;
        ApplicationInfo appinfo = reference.get().getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/channel")) {
                    channel = entryName;
                    break;
                }
            }
            if (TextUtils.isEmpty(channel)) return;
            String[] splits = channel.split("___");
            if (splits.length >= 2) {
                // Index 1 of the slash split is the file name that follows META-INF/.
                String fileName = splits[0].split("/")[1];
                String[] split = fileName.split("_");
                gameParams.channelName = fileName.substring(split[0].length() + 1);
                gameParams.channelId = splits[1];
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the zip on every path, including the early return when no
            // channel entry exists.
            try {
                if (zipfile != null) {
                    zipfile.close();
                    zipfile = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查包名是否被拦截
     *
     * @param versionName 软件版本
     */
    public void checkIntercept(String versionName) {
        // Appends channelName to the intercept URL and sends the version. The s field lands in
        // state, or -1 when it is absent. Failures leave state at its previous value, which is 0
        // before any answer.
        Map<String, String> map = new HashMap<>();
        map.put("version", versionName);
        OkHttpUtils.getInstance().get(Api.INTERCEPT_URL.concat(SQGameSDK.getInstance().gameParams.channelName), map, null, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                state = response.jsonObj.optInt("s", -1);
            }

            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Turns a login response into userBean, swaps the login float menu for the in-game one and
     * starts the timer. For new registrations it also runs the app-list task and
     * updateMiniPicChoice. It then starts the anti-addiction request that sets needAuth for pay.
     * auth starts false until pay's verification sets it.
     */
    public void onLoginResult(ResponseBean response) {
        userBean = new UserBean();
        userBean.code = response.jsonObj.optString("code");
        userBean.uid = response.jsonObj.optString("uid");
        userBean.sdkToken = response.jsonObj.optString("sdk_token");
        userBean.auth = false;
        //隐藏登录浮标
        LoginMenuManager.getInstance().hideFloatMenu();
        //显示浮标
        FloatMenuManager.getInstance().showFloatMenu(reference.get());
        //开始计时
        TimerUtils.getInstance().start();

        //获取app安装列表
        updateAplst(response);

        //检查防沉迷状态
        checkAntiAddiction(response);

        if (response.isRegister){
            CommonUtils.updateMiniPicChoice();
        }


    }

    /**
     * Stores a logout listener on the instance; logout(LogoutCallback) notifies its own argument
     * instead.
     */
    public void setOnLogoutCallback(LogoutCallback onLogoutCallback) {
        this.onLogoutCallback = onLogoutCallback;
    }

    /**
     * Any result with code 100 resumes init, whether granted or not. Identifiers are read with
     * whatever permissions were given, and getOAID then leads on to initAll.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            gameParams.uuid = DeviceUtils.getUUID();
            gameParams.deviceImei = DeviceUtils.getIMEI();
            getOAID();
        }
    }

    public void onStart() {
    }

    /**
     * Forwards to TTManager, which initAll sets up; resume and pause are the two lifecycle hooks
     * that do anything here.
     */
    public void onResume() {
        TTManager.getInstance().onResume();
    }

    public void onPause() {
        TTManager.getInstance().onPause();
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**循环查询支付状态*/
    public void checkPayState(String cpOrderNum, String totalFee) {
        // Polls the pay result for cpOrderNum and retries each second through PayStateHandler
        // until the server reports is_pay; a paid order with non-zero money is reported to
        // TTManager. The handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread.
        PayStateHandler payStateHandler = new PayStateHandler();
        Message message = Message.obtain();
        message.what = 0;
        try {
            // arg1 keeps the fee divided by 100, so "600" becomes 6, and a non-numeric fee stores
            // 0. The amount reported on success comes from the response's money field instead.
            message.arg1 = Integer.parseInt(totalFee) / 100;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            message.arg1 = 0;
        }
        message.obj = cpOrderNum;
        String checkPayUrl = "https://fu.example/?ct=pay&ac=adPayCpResultAction&cp_order_num=".concat(cpOrderNum);
        OkHttpUtils.getInstance().get(checkPayUrl, null, null, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                boolean pay = response.jsonObj.optBoolean("is_pay");
                int money = response.jsonObj.optInt("money");
                if (!pay) {
                    // This first message is posted once; every later retry builds a fresh message
                    // in checkPayState(PayStateHandler, ...).
                    payStateHandler.sendMessageDelayed(message, 1000L);
                } else if (money != 0) {
                    TTManager.getInstance().reportAppPay(money);
                }

            }

            @Override
            public void onFail(int code, String msg) {
                payStateHandler.sendMessageDelayed(message, 1000L);
            }

            @Override
            public void onError(Exception e) {
                payStateHandler.sendMessageDelayed(message, 1000L);
            }
        });
    }

    /**
     * Drives the retry loop: each delayed message triggers another poll. Once count reaches 20 it
     * resets and drops pending what-0 messages, capping an order at 20 requests, the first
     * included. count lives on the handler, and each checkPayState(String, String) call creates a
     * new handler starting at 0.
     */
    class PayStateHandler extends Handler {
        private int count;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String cpOrderNum = (String) msg.obj;
            int totalFee = msg.arg1;
            if (msg.what == 0) {
                count++;
                if (count < 20) {
                    checkPayState(this, cpOrderNum, totalFee);
                } else {
                    count = 0;
                    this.removeMessages(0);
                }
            }
        }
    }

    /**
     * One retry poll. Fee and order number go into a new message so the handler can schedule the
     * next attempt with the same values.
     */
    public void checkPayState(PayStateHandler payStateHandler, String cpOrderNum, int totalFee) {

        Message message = Message.obtain();
        message.what = 0;
        message.arg1 = totalFee;
        message.obj = cpOrderNum;
        String checkPayUrl = "https://fu.example/?ct=pay&ac=adPayCpResultAction&cp_order_num=".concat(cpOrderNum);
        OkHttpUtils.getInstance().get(checkPayUrl, null, null, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                boolean pay = response.jsonObj.optBoolean("is_pay");
                int money = response.jsonObj.optInt("money");
                if (!pay) {
                    payStateHandler.sendMessageDelayed(message, 1000L);
                } else if (money != 0) {
                    TTManager.getInstance().reportAppPay(money);
                }

            }

            @Override
            public void onFail(int code, String msg) {
                payStateHandler.sendMessageDelayed(message, 1000L);
            }

            @Override
            public void onError(Exception e) {
                payStateHandler.sendMessageDelayed(message, 1000L);
            }
        });
    }

    /**
     * Runs once per instance: server init, the one-time activation, then TTManager setup on the
     * current activity. It is reached from the OAID listener, from the return-code fallback or
     * from the exception path in getOAID.
     */
    private void initAll() {
        if (isFirstInit) return;
        isFirstInit = true;
        //初始化sdk
        initSdk();
        //激活
        activate();
        //初始化今日头条SDK
        TTManager.getInstance().init(reference.get());
    }

    /**
     * 获取OAID   不同厂商支持情况可能不同
     */
    private void getOAID() {
        // Asks MdidSdkHelper for the OAID and goes on to initAll however the lookup ends: from the
        // listener, for the listed return codes, or after an exception. gameParams.oaid is set
        // only when the supplier supports it and returns a non-empty value, so later requests may
        // send it as null.
        try {
            int initResult = MdidSdkHelper.InitSdk(reference.get(), true, new IIdentifierListener() {

                @Override
                public void OnSupport(boolean isSupport, IdSupplier supplier) {
                    if (supplier == null || !isSupport) {
                    } else {
                        String oaid = supplier.getOAID();
                        if (!TextUtils.isEmpty(oaid)) {
                            gameParams.oaid = oaid;
                            LogUtils.e("oaid===" + oaid);
                        }
                    }
                    initAll();
                }
            });
            //这些返回码不会触发回调，直接初始化SDK
            if (initResult == 1008612 || initResult == 1008613
                    || initResult == 1008611 || initResult == 1008615) {
                // If the listener also fires after this call, the isFirstInit guard stops initAll
                // from running a second time.
                initAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
            initAll();
        }
    }

    /**
     * Starts the AppListTask only for responses marked as a new registration; any exception from
     * starting it is printed and ignored.
     */
    private void updateAplst(ResponseBean response) {
        try {
            if (response.isRegister) {
                AppListTask appListTask = new AppListTask();
                appListTask.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows SdkExitDialog on the given activity and hands it callBack; unlike exit, no path skips
     * the dialog.
     */
    public void sdkExit(Activity activity, SdkExitCallBack callBack) {
        reference = new WeakReference<>(activity);
        SdkExitDialog exitDialog = new SdkExitDialog(reference.get());
        exitDialog.setSDKExitCallBack(callBack);
        exitDialog.show();
    }

    /**
     * Reads the anti-addiction status for the logged-in user. need_auth goes into needAuth for
     * pay; then the opt value and msg from the original login response, not this one, go to
     * CommonUtils.disposeOpt. Nothing runs on failure, so needAuth keeps its earlier value.
     */
    private void checkAntiAddiction(ResponseBean loginResponse) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", userBean.uid);
        map.put("game_id", gameParams.gameId);
        map.put("channel_id", gameParams.channelId);
        map.put("package_name", gameParams.channelName);
        map.put("package_version", gameParams.packageVersion);
        map.put("device_id", gameParams.deviceImei);
        map.put("uuid", gameParams.uuid);
        map.put("sdk_version", gameParams.sdkVersion);
        map.put("extra", CommonUtils.getExtraData());
        map.put("oaid", gameParams.oaid);
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + SignUtils.sort(map)));

        OkHttpUtils.getInstance().post(Api.FCMIFOPEN, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                //need_auth  0 跳过实名  1需要实名认证
                needAuth = response.jsonObj.optInt("need_auth");
                int opt = loginResponse.jsonObj.optInt("opt");
                CommonUtils.disposeOpt(opt, loginResponse.msg);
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
