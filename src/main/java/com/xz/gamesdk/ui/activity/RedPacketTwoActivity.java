/*
 * Shows a list of reward entries and a withdraw button, driven by two stored flags, "MINIWITHDRAW"
 * and "MINIGET". initView builds the adapter over listBean, and initListener and initData both use
 * it, so initView has to run first. initData picks one of three embedded JSON lists by those
 * flags, parses them into listBean and refreshes the adapter. Tapping a claimable entry marks it
 * claimed, shows its amount and stores "MINIGET", so the next initData takes the claimed branch.
 * The withdraw button opens BindAlipayTwoDialog, and its commit callback switches the texts to the
 * pending state.
 */
package com.xz.gamesdk.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xz.gamesdk.bean.RedPacketBean;
import com.xz.gamesdk.ui.adapter.RedPacketAdapter;
import com.xz.gamesdk.ui.dialog.BindAlipayTwoDialog;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包列表页，领取第一个红包后可提现
 */
public class RedPacketTwoActivity extends BaseActivity {

    private ListView mListView;
    private TextView moneyTv, nameTv, withDrawTv, hadCashTv, alipayInfoTv;
    private ImageView ruleIv;

    private String ruleUrl;

    /**
     * Handed to the adapter at construction and afterwards only changed in place, never
     * reassigned, so each change is followed by notifyDataSetChanged.
     */
    private List<RedPacketBean> listBean = new ArrayList<>();
    private int page = 1;
    private String pageSize, pageTotal;//条数总页数
    private boolean isLoadMore = false; // 用来标记是否正在加载更多
    private int visibleLastIndex;
    private String maxCash, minCash, balance, bindInfo;

    private RedPacketAdapter adapter;

    @Override
    protected void initView() {
        setContentView("activity_sq_red_packet");
        mListView = getView("lv_srp_list");
        moneyTv = getView("tv_srp_money");
        nameTv = getView("tv_srp_name");
        withDrawTv = getView("tv_srp_withdraw");
        hadCashTv = getView("tv_srp_had_cash");
        alipayInfoTv = getView("tv_srp_alipay_info");
        ruleIv = getView("iv_srp_rule");
        // The divider colour is looked up by its resource name through ResourceUtil rather than by
        // a generated id.
        mListView.setDivider(new ColorDrawable(getResources().getColor(ResourceUtil.getColorId(this, "FF8E8E93"))));//添加分割线
        // ListView takes the divider height in pixels, so this is a one-pixel line.
        mListView.setDividerHeight(1);//设置间隔高度
        adapter = new RedPacketAdapter(this, listBean);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        setOnClick(withDrawTv);
        setOnClick(getView("iv_srp_back"));
        adapter.setOnClickBtnListener(new RedPacketAdapter.OnClickBtnListener() {
            @Override
            public void onClick(int position) {
                RedPacketBean bean = listBean.get(position);
                // Only status 1 (claimable) reacts; 0 and 2 are ignored. In the embedded data only
                // the first entry of the no-flag list starts at 1.
                if (bean.status == 1) {
                    // Removing and re-inserting the same object at the same index leaves the order
                    // unchanged; the visible change comes from the new status after the refresh.
                    // Example: position 0, status 1 becomes 2, and the header shows "0.16".
                    bean.status = 2;
                    listBean.remove(position);
                    listBean.add(position, bean);
                    adapter.notifyDataSetChanged();
                    moneyTv.setText(bean.money);
                    // Persisting this makes a later initData take the "MINIGET" branch, where the
                    // first entry already has status 2 and the header is preset to 0.16.
                    SPUtils.getInstance().put("MINIGET", true);
                }
            }
        });
    }

    @Override
    protected void initData() {
        boolean isWithDraw = SPUtils.getInstance().getBoolean("MINIWITHDRAW");
        boolean isGet = SPUtils.getInstance().getBoolean("MINIGET");
        String jsonString;
        // "MINIWITHDRAW" is checked first, so it wins when both flags are set. The three lists
        // hold the same nine entries and differ only in the first entry's status: 2, 2 and 1.
        if (isWithDraw) {
            withDrawTv.setText("等待审核");
            hadCashTv.setText("已提现：0元，提现中：0.16元");
            jsonString = "{\"list\":[{\"remark\":\"激活游戏奖励\",\"money\":\"0.16\",\"status\":2},{\"remark\":\"通过第一关卡\",\"money\":\"0.66\",\"status\":0},{\"remark\":\"通过第二关卡\",\"money\":\"0.66\",\"status\":0},{\"remark\":\"通过第三关卡\",\"money\":\"1.66\",\"status\":0},{\"remark\":\"通过第四关卡\",\"money\":\"2.66\",\"status\":0},{\"remark\":\"通过第五关卡\",\"money\":\"3.66\",\"status\":0},{\"remark\":\"通过第六关卡\",\"money\":\"4.66\",\"status\":0},{\"remark\":\"通过第七关卡\",\"money\":\"5.66\",\"status\":0},{\"remark\":\"通过第八关卡\",\"money\":\"6.66\",\"status\":0}]}";
        } else if (isGet) {
            jsonString = "{\"list\":[{\"remark\":\"激活游戏奖励\",\"money\":\"0.16\",\"status\":2},{\"remark\":\"通过第一关卡\",\"money\":\"0.66\",\"status\":0},{\"remark\":\"通过第二关卡\",\"money\":\"0.66\",\"status\":0},{\"remark\":\"通过第三关卡\",\"money\":\"1.66\",\"status\":0},{\"remark\":\"通过第四关卡\",\"money\":\"2.66\",\"status\":0},{\"remark\":\"通过第五关卡\",\"money\":\"3.66\",\"status\":0},{\"remark\":\"通过第六关卡\",\"money\":\"4.66\",\"status\":0},{\"remark\":\"通过第七关卡\",\"money\":\"5.66\",\"status\":0},{\"remark\":\"通过第八关卡\",\"money\":\"6.66\",\"status\":0}]}";
            hadCashTv.setText("已提现：0元，提现中：0元");
            moneyTv.setText("0.16");
        } else {
            jsonString = "{\"list\":[{\"remark\":\"激活游戏奖励\",\"money\":\"0.16\",\"status\":1},{\"remark\":\"通过第一关卡\",\"money\":\"0.66\",\"status\":0},{\"remark\":\"通过第二关卡\",\"money\":\"0.66\",\"status\":0},{\"remark\":\"通过第三关卡\",\"money\":\"1.66\",\"status\":0},{\"remark\":\"通过第四关卡\",\"money\":\"2.66\",\"status\":0},{\"remark\":\"通过第五关卡\",\"money\":\"3.66\",\"status\":0},{\"remark\":\"通过第六关卡\",\"money\":\"4.66\",\"status\":0},{\"remark\":\"通过第七关卡\",\"money\":\"5.66\",\"status\":0},{\"remark\":\"通过第八关卡\",\"money\":\"6.66\",\"status\":0}]}";
            hadCashTv.setText("已提现：0元，提现中：0元");
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            // Each embedded string has a "list" key, so this is not null here. optInt below falls
            // back to 0 when "status" is missing.
            JSONArray list = json.optJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject object = (JSONObject) list.get(i);
                RedPacketBean bean = new RedPacketBean();
                bean.remark = object.optString("remark");
                bean.money = object.optString("money");
                bean.status = object.optInt("status");
                listBean.add(bean);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        // Ids are resolved from resource names at click time, because the layout is inflated by
        // name.
        if (id == getViewId("iv_srp_back")) {
            //返回
            finish();
        } else if (id == getViewId("tv_srp_withdraw")) {
            //提现
            boolean isWithDraw = SPUtils.getInstance().getBoolean("MINIWITHDRAW");
            // Skips the dialog when a withdrawal is already stored or the shown amount is exactly
            // the text "0.0". This is a string comparison, so "0" or "0.00" would still open it.
            if (isWithDraw || "0.0".equals(moneyTv.getText().toString())) return;
            BindAlipayTwoDialog dialog = new BindAlipayTwoDialog(this);
            dialog.setOnClickCommitListener(new BindAlipayTwoDialog.OnClickCommitListener() {
                @Override
                public void onClickCommit() {
                    // Setting "0.0" makes the guard above block a second dialog for the rest of
                    // this screen's life.
                    moneyTv.setText("0.0");
                    withDrawTv.setText("等待审核");
                    hadCashTv.setText("已提现：0元，提现中：0.16元");
                }
            });
            dialog.show();
        }
    }
}
