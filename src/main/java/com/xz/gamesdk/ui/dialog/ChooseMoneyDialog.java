/*
 * Lets the user pick one of two withdrawal amounts, min or max, against a balance passed in as
 * strings, and posts the chosen amount as a signed request to Api.RED_CASH. Clicking a row moves
 * the check icon and updates chooseMoney. The commit button checks the amount against the balance
 * before anything is sent. On success the dialog closes, shows the server message and passes the
 * response's is_cash value to the OnClickCommitListener.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.SignUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ChooseMoneyDialog extends BaseDialog {

    /**
     * balance, min and max must parse as floats, because Float.parseFloat throws
     * NumberFormatException otherwise when commit is pressed.
     */
    private String balance;
    private String min;
    private String max;
    private TextView minTv;
    private ImageView minIv;
    private TextView maxTv;
    private ImageView maxIv;
    private OnClickCommitListener onClickCommitListener;
    private boolean isMin = true;
    private boolean isMax = false;
    /**
     * Always equal to min or max. It starts as min in initData, so committing without touching a
     * row sends the min amount.
     */
    private String chooseMoney;

    public ChooseMoneyDialog(Context context, String balance, String min, String max) {
        super(context);
        this.balance = balance;
        this.min = min;
        this.max = max;
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_choose_money");

        minTv = (TextView) getView("tv_scm_min");
        minIv = (ImageView) getView("iv_scm_min");
        maxTv = (TextView) getView("tv_scm_max");
        maxIv = (ImageView) getView("iv_scm_max");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("rl_scm_min"));
        setOnClick(getView("rl_scm_max"));
        setOnClick(getView("btn_scm_commit"));
    }

    @Override
    protected void initData() {
        minTv.setText(min + "元");
        maxTv.setText(max + "元");
        chooseMoney = min;
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == getViewId("rl_scm_min")) { //min
            minIv.setVisibility(View.VISIBLE);
            maxIv.setVisibility(View.GONE);

            chooseMoney = min;
        } else if (id == getViewId("rl_scm_max")) { //max
            minIv.setVisibility(View.GONE);
            maxIv.setVisibility(View.VISIBLE);

            chooseMoney = max;
        } else if (id == getViewId("btn_scm_commit")) { //提现
            // Compared as floats. With balance "5" and max "10" chosen, 10 > 5 shows the
            // insufficient-funds toast and sends nothing. An amount equal to the balance is
            // allowed.
            if (Float.parseFloat(chooseMoney) > Float.parseFloat(balance)) {
                ToastUtils.show("当前金额不足，请选择合适的额度提现");
                return;
            }
            commit();
        }
    }

    private void commit() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", SQGameSDK.getInstance().userBean.uid);
        map.put("role_id", TextUtils.isEmpty(SQGameSDK.getInstance().roleId) ? "" : SQGameSDK.getInstance().roleId);
        map.put("game_id", gameParams.gameId);
        // Sent as the original string, not as the parsed float.
        map.put("money", chooseMoney);
        map.put("time", CommonUtils.getCurrentTime());
        // Signed last, over all the other fields, like the other SDK requests.
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + SignUtils.sort(map)));
        OkHttpUtils.getInstance().post(Api.RED_CASH, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                dismiss();
                ToastUtils.show(response.msg);
                // optInt yields 0 when is_cash is missing or not numeric.
                int isCash = response.jsonObj.optInt("is_cash");
                if (null != onClickCommitListener) {
                    onClickCommitListener.onClickCommit(isCash);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {
                // Exceptions reuse onFail with code -1.
                onFail(-1, "网络异常");
            }
        });
    }

    public void setOnClickCommitListener(OnClickCommitListener onClickCommitListener) {
        this.onClickCommitListener = onClickCommitListener;
    }

    public interface OnClickCommitListener {
        void onClickCommit(int isCash);
    }
}
