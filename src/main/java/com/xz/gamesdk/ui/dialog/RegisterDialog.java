/*
 * Shows the account registration dialog and prefills it: on open it clears the agreement checkbox
 * and asks the server for a generated username and password. Pressing register needs the checkbox
 * ticked and CommonUtils.checkFormat to accept both trimmed inputs. registerTask then either hands
 * a phone-number-shaped username to PhoneRegisterDialog or posts a signed registration request. A
 * successful registration reports the result to SQGameSDK, stores the credentials, notifies the
 * ApiCallback, saves a screenshot of the dialog and closes it. The other two links go back to
 * LoginDialog or open the agreement page.
 */
package com.xz.gamesdk.ui.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.TTManager;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.ui.activity.WebViewActivity;
import com.xz.gamesdk.ui.view.LoginMenuManager;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.FileIOUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.SignUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册页面对话框
 */
public class RegisterDialog extends BaseDialog {

    private CheckBox checkView;
    private EditText usernameEt;
    private EditText passwordEt;
    private TextView agreementTv;

    /**
     * The callback is kept on the inherited field so it can be forwarded to LoginDialog or
     * PhoneRegisterDialog, or fired here when registration succeeds.
     */
    public RegisterDialog(Context context, ApiCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void initView() {
        // Layout and child views are looked up by resource name, so these strings must match the
        // names used in the layout resources.
        setContentView("dialog_sq_register");
        agreementTv = (TextView) getView("tv_agreement");
        usernameEt = (EditText) getView("et_register_username");
        passwordEt = (EditText) getView("et_register_password");
        checkView = (CheckBox) getView("cb_check");
    }

    @Override
    protected void initListener() {
        setOnClick(agreementTv);
        setOnClick(getView("tv_register"));
        setOnClick(getView("btn_register_register"));
    }

    @Override
    protected void initData() {
        // The agreement box starts unticked each time data is initialised, so the user has to tick
        // it before registering. The account fetch below fills the fields later, once the reply
        // arrives.
        checkView.setChecked(false);
        agreementTv.setText(Html.fromHtml("同意<font color=\"#FF8800\">《用户注册和隐私协议》</font>"));
        getRandomAccount();
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("tv_register")) {//返回登录
            LoginDialog dialog = new LoginDialog(context, callback);
            dialog.show();
            // The login dialog is shown before this one is dismissed, and LoginMenuManager is then
            // asked to show the floating menu for the login screen.
            dismiss();
            LoginMenuManager.getInstance().showFloatMenu(context);
        } else if (viewId == getViewId("btn_register_register")) {//注册
            // Checks run in order: agreement ticked, then CommonUtils.checkFormat on the trimmed
            // values. A request is made only when both pass, and a failed format check shows no
            // message from this method.
            if (checkView.isChecked()) {
                String usernameStr = usernameEt.getText().toString().trim();
                String passwordStr = passwordEt.getText().toString().trim();
                if (CommonUtils.checkFormat(usernameStr, passwordStr)) {
                    registerTask(usernameStr, passwordStr);
                }
            } else {
                ToastUtils.show("请选择用户协议");
            }
        } else if (viewId == getViewId("tv_agreement")) {//用户协议
            context.startActivity(new Intent(context, WebViewActivity.class));
        }
    }

    /**
     * 获取随机账号密码
     */
    private void getRandomAccount() {
        randomAccountTask();
    }

    /**
     * 截屏并保存到相册
     */
    static void screenShot(Dialog dialog, Context context) {
        // Draws the dialog's decor view into a bitmap of its current size and writes it as a PNG
        // named after the current millisecond time. With WRITE_EXTERNAL_STORAGE granted, the file
        // goes to DCIM/Camera on external storage; otherwise it goes to the app's own Pictures
        // directory. Any exception is printed and swallowed, so a failure shows no toast.
        try {
            //获取当前window的decor view
            View view = dialog.getWindow().getDecorView();
            //创建对应大小的bitmap
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            //与创建的bitmap关联
            Canvas canvas = new Canvas(bitmap);
            //将view画到创建的Bitmap上
            view.draw(canvas);
            File path;
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                path = new File(FileIOUtils.getExternalStoragePath() + "/DCIM/Camera");
            } else {
                path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            }
            String filepath = path.getPath() + "/" + System.currentTimeMillis() + ".png";
            File file = new File(filepath);
            // The directory is created before the stream is opened, because FileOutputStream does
            // not create missing parent folders.
            if (!path.exists()) {
                path.mkdirs();
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 90 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            }
            //更新相册
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The media scanner broadcast for the new file's URI is what makes the screenshot show
            // up in the gallery.
            intent.setData(Uri.fromFile(file));
            context.sendBroadcast(intent);
            ToastUtils.show("截屏文件已保存至" + filepath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a generated account with only game_id, time and sign. The reply arrives
     * asynchronously and overwrites whatever is in both fields at that moment. On failure or error
     * both handlers are empty, so the fields stay as they are.
     */
    private void randomAccountTask() {
        Map<String, String> map = new HashMap<>();
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        // The signature is the MD5 of the SDK key followed by SignUtils.sort of the map. It is
        // computed before sign is put, so the signature never covers itself.
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + SignUtils.sort(map)));
        OkHttpUtils.getInstance().post(Api.REGISTER_PASSWORD, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                usernameEt.setText(bean.jsonObj.optString("username"));
                passwordEt.setText(bean.jsonObj.optString("password"));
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
     * 注册请求
     *
     * @param username 用户名
     * @param password 密码
     */
    private void registerTask(String username, String password) {
        // An 11-digit string starting with 1 and then 3 to 9 counts as a phone number. For
        // example, 13812345678 matches and leaves this method without a request, while 12812345678
        // or a 10-digit value falls through to normal registration.
        String regex = "^1[3-9][0-9]{9}$";
        Matcher matcher = Pattern.compile(regex).matcher(username);
        if (matcher.find()) {
            ToastUtils.show("检测到手机号，请使用手机号注册方式");
            // After one second the same username and password are passed to PhoneRegisterDialog
            // and this dialog is dismissed. The Handler posts to the looper of the thread that
            // handled the click.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PhoneRegisterDialog dialog = new PhoneRegisterDialog(context, callback, username, password);
                    dialog.show();
                    dismiss();
                }
            }, 1000);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        map.put("reg_type", "1"); //注册类型
        map.put("device_type", gameParams.deviceType);
        map.put("device_id", gameParams.deviceImei);
        map.put("device_name", gameParams.deviceName);
        map.put("device_version", gameParams.deviceVersion);
        map.put("uuid", gameParams.uuid);
        map.put("channel_id", gameParams.channelId);
        map.put("package_name", gameParams.channelName);
        map.put("package_version", gameParams.packageVersion);
        map.put("sdk_version", gameParams.sdkVersion);
        map.put("extra", CommonUtils.getExtraData());
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("oaid", gameParams.oaid);
        // Sign is put last so the MD5 covers the key plus SignUtils.sort of every other field. A
        // field added after this line would be left outside the signature.
        map.put("sign", EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + SignUtils.sort(map)));
        OkHttpUtils.getInstance().post(Api.REGISTER, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // The result is flagged as a registration before SQGameSDK handles it as a login
                // result. The screenshot is taken before dismiss(), while the dialog's window
                // still holds its drawn content.
                bean.isRegister = true;
                SQGameSDK.getInstance().onLoginResult(bean);
                CommonUtils.saveAccountInfo(username, password);
                callback.onSuccess(bean.data);
                screenShot(RegisterDialog.this, context);
                TTManager.getInstance().reportAppRegister();
                dismiss();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {
                // Network errors reuse onFail with code -1, so the user gets the same toast as for
                // a server-side failure.
                onFail(-1, "网络异常");
            }
        });
    }

}
