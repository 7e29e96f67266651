/*
 * Shows the floating-menu popup and turns each item tap into an action; the layout is chosen by
 * the side passed in, and every tap first dismisses the popup. Most items open a dialog or
 * activity directly. The phone-binding and real-name items first post the current user's uid and
 * sdkToken to the server, then open an info dialog or a binding dialog depending on the reply. The
 * close icon launches the activity named in the SQ_MIN_GAME_ACT meta-data.
 */
package com.xz.gamesdk.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.ui.activity.RedPacketActivity;
import com.xz.gamesdk.ui.dialog.BindIdDialog;
import com.xz.gamesdk.ui.dialog.BindIdInfoDialog;
import com.xz.gamesdk.ui.dialog.BindPhoneDialog;
import com.xz.gamesdk.ui.dialog.BindPhoneInfoDialog;
import com.xz.gamesdk.ui.dialog.ChangePasswordDialog;
import com.xz.gamesdk.ui.dialog.ContactUsDialog;
import com.xz.gamesdk.ui.dialog.SwitchAccountDialog;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class NewFloatMenuItemPop extends BasePopupWindow {

    /**
     * These are the direction codes passed to the constructor. initView handles only these two,
     * and any other value sets no layout.
     */
    public static final int LEFT = 102;
    public static final int RIGHT = 101;

    public NewFloatMenuItemPop(Context context, int direction) {
        super(context, direction);
    }

    @Override
    protected void initView() {
        if (mDirection == RIGHT) {
            setContentView("popup_sq_float_right");
        } else if (mDirection == LEFT) {
            setContentView("popup_sq_float_left");
        }
    }

    @Override
    protected void initListener() {
        setOnClick(getView("iv_sf_close"));
        setOnClick(getView("tv_sf_edit_psw"));
        setOnClick(getView("tv_sf_bind_phone"));
        setOnClick(getView("tv_sf_real_name"));
        setOnClick(getView("tv_sf_change"));
        setOnClick(getView("tv_sf_service"));
        setOnClick(getView("tv_sf_redpacket"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        // The popup is dismissed before branching, so it closes even for an id that matches no
        // branch, and before any network reply arrives.
        dismiss();
        int viewId = v.getId();
        if (viewId == getViewId("iv_sf_close")) {//跳转到meta-data中配置的主Activity
            try {
                // The activity class is loaded by the name stored under SQ_MIN_GAME_ACT and
                // started with isOpenDialog set to true and the SDK's jump_url. If that class
                // cannot be found, the error is only printed and nothing opens.
                String className = CommonUtils.getMetaData("SQ_MIN_GAME_ACT");
                Class<?> mainClass = Class.forName(className);
                Intent intent = new Intent(mContext, mainClass);
                intent.putExtra("isOpenDialog", true);
                intent.putExtra("jump_url", SQGameSDK.getInstance().jump_url);
                mContext.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (viewId == getViewId("tv_sf_edit_psw")) {
            ChangePasswordDialog dialog = new ChangePasswordDialog(mContext);
            dialog.show();
        } else if (viewId == getViewId("tv_sf_bind_phone")) {//绑定手机号
            verifyBindPhone();
        } else if (viewId == getViewId("tv_sf_real_name")) {//实名认证
            verifyBindId();
        } else if (viewId == getViewId("tv_sf_change")) {//切换账号
            SwitchAccountDialog dialog = new SwitchAccountDialog(mContext);
            dialog.show();
        } else if (viewId == getViewId("tv_sf_service")) {//联系客服
            ContactUsDialog dialog = new ContactUsDialog(mContext);
            dialog.show();
        } else if (viewId == getViewId("tv_sf_redpacket")) {//红包
            mContext.startActivity(new Intent(mContext, RedPacketActivity.class));
        }
    }

    /**
     * Asks the server whether the current user has passed real-name verification. optInt returns 0
     * for a missing real_auth, so only an explicit 1 sets userBean.auth to true and shows the
     * returned name and id; any other value opens the binding dialog. Server failures toast their
     * message, and network errors toast a fixed message through onFail with code -1.
     */
    private void verifyBindId() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", SQGameSDK.getInstance().userBean.uid);
        map.put("token", SQGameSDK.getInstance().userBean.sdkToken);
        OkHttpUtils.getInstance().post(Api.VERIFY_BIND_ID, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                if (bean.jsonObj.optInt("real_auth") == 1) {
                    SQGameSDK.getInstance().userBean.auth = true;
                    BindIdInfoDialog dialog = new BindIdInfoDialog(mContext, bean.jsonObj.optString("name"), bean.jsonObj.optString("id"));
                    dialog.show();
                } else {
                    BindIdDialog dialog = new BindIdDialog(mContext);
                    dialog.show();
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

    /**
     * Follows the same flow for the phone number: is_bind equal to 1 shows the bound phone, while
     * 0, a missing key or any other value opens the binding dialog. Unlike verifyBindId, it
     * changes no field on userBean.
     */
    private void verifyBindPhone() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", SQGameSDK.getInstance().userBean.uid);
        map.put("token", SQGameSDK.getInstance().userBean.sdkToken);
        OkHttpUtils.getInstance().post(Api.IS_BIND_PHONE, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                if (bean.jsonObj.optInt("is_bind") == 1) {
                    BindPhoneInfoDialog dialog = new BindPhoneInfoDialog(mContext, bean.jsonObj.optString("phone"));
                    dialog.show();
                } else {
                    BindPhoneDialog dialog = new BindPhoneDialog(mContext);
                    dialog.show();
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
}
