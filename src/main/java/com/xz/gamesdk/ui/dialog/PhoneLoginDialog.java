/*
 * Logs the user in with a phone number and an SMS code. The send-code click posts a signed request
 * and, on success, starts a 60-second timer that disables the send button. The login click posts a
 * signed login request once the agreement box is checked. A successful login saves the phone and
 * token in SPUtils, reports the bean to SQGameSDK and the ApiCallback, and cancels the timer. Five
 * quick taps on tv_spl_login open a debug prompt when jrtt is 1.
 */
package com.xz.gamesdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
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
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.SPUtils;
import com.xz.gamesdk.util.ScreenUtils;
import com.xz.gamesdk.util.SignUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class PhoneLoginDialog extends BaseDialog {

    private EditText phoneEt,codeEt;
    private TextView sendCodeTv,agreementTv;
    private Button loginBtn;
    private CheckBox checkView;
    private CountDownTimer countDownTimer ;
    /**
     * Uptimes of the last five taps on tv_spl_login, oldest first, used to detect five taps within
     * two seconds.
     */
    private long[] tapTimes = new long[5];//初始全部为0

    public PhoneLoginDialog(Context context, ApiCallback callback) {
        // Landscape passes 82% of the screen height and portrait passes 0; the second size is 75%
        // of the screen width in both orientations.
        super(context, ScreenUtils.isLandscape() ? (int) (ScreenUtils.getScreenHeight() * 0.82) : 0, (int) (ScreenUtils.getScreenWidth() * 0.75));
        this.callback=callback;
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_phone_login");
        phoneEt=(EditText)getView("et_spl_phone");
        codeEt=(EditText)getView("et_spl_code");
        sendCodeTv=(TextView)getView("tv_spl_send_code");
        loginBtn=(Button)getView("btn_spl_login");
        checkView=(CheckBox)getView("cb_spl_check");
        agreementTv=(TextView)getView("tv_spl_agreement");
    }

    @Override
    protected void initListener() {
        setOnClick(sendCodeTv);
        setOnClick(loginBtn);
        setOnClick(agreementTv);
        setOnClick(getView("tv_spl_login"));
    }

    @Override
    protected void initData() {
        agreementTv.setText(Html.fromHtml("同意<font color=\"#FF8800\">《用户注册和隐私协议》</font>"));
        String phoneLogin = SPUtils.getInstance().getString("PHONELOGIN");
        // PHONELOGIN holds the number from the last successful login, so that number prefills the
        // field.
        if(!TextUtils.isEmpty(phoneLogin)){
            phoneEt.setText(phoneLogin);
        }
    }

    @Override
    protected void processClick(View v) {
        int viewId=v.getId();
        // Send-code only checks that the phone is non-empty; it does no format check.
        if(viewId==getViewId("tv_spl_send_code")){
            String phone = phoneEt.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show("手机号不能为空");
                return;
            }
            sendCodeTask(phone);
        }else if(viewId==getViewId("btn_spl_login")){
            // The agreement box is tested before the fields, so when it is unchecked only the
            // agreement toast shows, even if the fields are empty.
            if(checkView.isChecked()){
                String phone = phoneEt.getText().toString().trim();
                String code = codeEt.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show("手机号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show("验证码不能为空");
                    return;
                }
                phoneLoginTask(phone,code);
            }else{
                ToastUtils.show("请勾选用户协议");
            }
        }else if(viewId==getViewId("tv_spl_agreement")){
            context.startActivity(new Intent(context, WebViewActivity.class));
        }else if(viewId==getViewId("tv_spl_login")){
            if(SQGameSDK.getInstance().jrtt==1){
                // Shifts the window left, dropping the oldest tap, so this tap can be stored last.
                System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
                tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
                // For example, taps at 10000, 10400, 10800, 11200 and 11600 ms give 11600 - 10000
                // = 1600, which is within 2000, so the prompt opens. Each further quick tap can
                // reopen it because the window slides rather than resets.
                if (SystemClock.uptimeMillis() - tapTimes[0] <= 2000) {
                    AlertDialog alertDialog = new AlertDialog.Builder(context).setMessage("Test")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    TTManager.getInstance().debug();
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    // Outside touches don't close the prompt, so the button that calls
                    // TTManager.debug is the way out.
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            }
        }
    }

    /**发送手机验证码*/
    private void sendCodeTask(String phone) {
        Map<String,String> map=new HashMap<>();
        map.put("phone",phone);
        map.put("type","phone_login");//验证码来源
        // game_id comes from the inherited gameParams, while the signing key below is read from
        // SQGameSDK's gameParams.
        map.put("game_id",gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        // The signature is the MD5 of the game key followed by SignUtils.sort over the fields put
        // so far. It is computed last so it covers every other field and excludes sign itself.
        map.put("sign",EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + SignUtils.sort(map)));
        OkHttpUtils.getInstance().post(Api.PHONE_LOGINCODE,map , new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // Keeps the returned timer so a later successful login can cancel it.
                countDownTimer = startCounting(sendCodeTv);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {
                // Network exceptions reuse onFail with code -1, so the user sees the same toast
                // path as a server failure.
                onFail(-1, "网络异常");
            }
        });
    }

    /**
     * 验证码倒计时，PhoneRegisterDialog和BindPhoneDialog也用
     */
    static CountDownTimer startCounting(final TextView sendCodeTv){
        // Runs 60 seconds with one-second ticks. Each tick re-disables the view, so it stays
        // unclickable until onFinish re-enables it.
        return new CountDownTimer(60000, 1000)  {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeTv.setEnabled(false);
                String text = (millisUntilFinished / 1000)+"s重新发送";
                // For example, 42500 ms left gives 42 and the text "42s重新发送". The suffix starts at
                // index 2 and ends at 7, so only the suffix turns red and the digits keep the
                // view's color.
                int startPlace =text.indexOf("s重新发送");
                int endPlace = startPlace + "s重新发送".length();
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                builder.setSpan(new ForegroundColorSpan(Color.RED), startPlace, endPlace, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                sendCodeTv.setText(builder);
            }

            @Override
            public void onFinish() {
                sendCodeTv.setText("发送验证码");
                sendCodeTv.setEnabled(true);
            }
        }.start();
    }

    /**手机号登录*/
    private void phoneLoginTask(final String phone,String code) {
        Map<String, String> map = new HashMap<>();
        map.put("username",phone);//手机号
        map.put("verity",code);//验证码
        map.put("device_type", gameParams.deviceType);//设备类型
        map.put("device_id", gameParams.deviceImei);//设备码
        map.put("uuid", gameParams.uuid);
        map.put("channel_id", gameParams.channelId);//渠道id
        map.put("package_name", gameParams.channelName);//包名
        map.put("package_version", gameParams.packageVersion);//渠道版本
        map.put("sdk_version", gameParams.sdkVersion);//sdk版本号
        map.put("game_id", gameParams.gameId);
        map.put("device_name", gameParams.deviceName);//设备名称
        map.put("device_version", gameParams.deviceVersion);//设备版本
        // The same signing order applies here: the key comes before the result of SignUtils.sort over
        // every field put above.
        map.put("sign",EncryptUtils.encryptMD5ToString(SQGameSDK.getInstance().gameParams.key + SignUtils.sort(map)));
        OkHttpUtils.getInstance().post(Api.PHONELOGIN, map, new ProgressDialog(context),new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // Dismisses the dialog first, then does the bookkeeping below.
                dismiss();
                String phoneLogin = SPUtils.getInstance().getString("PHONELOGIN");
                // An empty stored number or a different one marks the login as a registration and
                // saves the new number. A repeat login with the same number leaves isRegister as
                // the bean already had it.
                if(TextUtils.isEmpty(phoneLogin)){
                    SPUtils.getInstance().put("PHONELOGIN",phone);
                    bean.isRegister=true;
                }else{
                    if(!TextUtils.equals(phoneLogin,phone)){
                        SPUtils.getInstance().put("PHONELOGIN",phone);
                        bean.isRegister=true;
                    }
                }
                // The token from the response JSON is saved under SDKTOKEN before the SDK and the
                // caller are notified.
                SPUtils.getInstance().put("SDKTOKEN",bean.jsonObj.optString("sdk_token"));
                SQGameSDK.getInstance().onLoginResult(bean);
                callback.onSuccess(bean.data);
                // Stops the resend timer so it no longer updates the send-code view of the
                // dismissed dialog. The timer is null if no code was sent successfully.
                if(null != countDownTimer){
                    countDownTimer.cancel();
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
    }

    private void startGameActivity(){
        try {
            // The Activity class comes from the SQ_MIN_GAME_ACT meta-data and is loaded by name. A
            // missing or wrong name lands in the catch, which only prints the stack trace.
            String minGameAct = CommonUtils.getMetaData("SQ_MIN_GAME_ACT");
            Class<?> cls = Class.forName(minGameAct);
            Intent intent = new Intent(context, cls);
            // jump_url is added only when it is non-empty, while isOpenVideoDialog is set to true
            // on every launch.
            if(!TextUtils.isEmpty(SQGameSDK.getInstance().jump_url)){
                intent.putExtra("jump_url",SQGameSDK.getInstance().jump_url);
            }
            intent.putExtra("isOpenVideoDialog",true);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
