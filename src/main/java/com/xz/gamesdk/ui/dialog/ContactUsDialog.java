/*
 * Customer-service dialog. It shows the service QQ number from the SDK singleton, and the contact
 * button opens a QQ chat with that number through the mqqwpa URL scheme. If starting the chat
 * throws, a toast asks the player to install QQ. The close link only dismisses.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.util.ToastUtils;

/**
 * 联系客服
 */
public class ContactUsDialog extends BaseDialog {

    public ContactUsDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_contact_us");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("btn_scu_contact"));
        setOnClick(getView("tv_scu_close"));
    }

    @Override
    protected void initData() {
        ((TextView) getView("tv_scu_qq")).setText("客服QQ：" + SQGameSDK.getInstance().kfQq);
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == getViewId("btn_scu_contact")) {
            try {
                // The number is put into the URI unencoded.
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + SQGameSDK.getInstance().kfQq;
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                ToastUtils.show("请先安装QQ");
            }
        } else if (id == getViewId("tv_scu_close")) {
            dismiss();
        }
    }
}
