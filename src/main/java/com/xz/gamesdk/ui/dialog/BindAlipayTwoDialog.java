/*
 * Reuses the Alipay binding layout but sends nothing to a server. Once both fields are filled, it
 * stores the MINIWITHDRAW flag as true through SPUtils, shows a pending-review toast, closes and
 * notifies its OnClickCommitListener. The entered account and name are used only for the emptiness
 * checks.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.xz.gamesdk.util.SPUtils;
import com.xz.gamesdk.util.ToastUtils;

public class BindAlipayTwoDialog extends BaseDialog {

    private OnClickCommitListener onClickCommitListener;
    private EditText accountEt;
    private EditText nameEt;

    public BindAlipayTwoDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_bind_alipay");

        accountEt = (EditText) getView("et_sba_account");
        nameEt = (EditText) getView("et_sba_name");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("btn_sba_commit"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == getViewId("btn_sba_commit")) { //提现
            commit();
        }
    }

    private void commit() {
        String account = accountEt.getText().toString();
        String name = nameEt.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show("支付宝账号不能为空");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("真实姓名不能为空");
            return;
        }
        //绑定成功
        SPUtils.getInstance().put("MINIWITHDRAW", true);
        ToastUtils.show("提现申请成功,等待审核");
        dismiss();
        if (null != onClickCommitListener) {
            onClickCommitListener.onClickCommit();
        }
    }

    public void setOnClickCommitListener(OnClickCommitListener onClickCommitListener) {
        this.onClickCommitListener = onClickCommitListener;
    }

    public interface OnClickCommitListener {
        void onClickCommit();
    }
}
