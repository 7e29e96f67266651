/*
 * Shows the player's red-packet balance and a paged list of red packets, and lets the player claim
 * an entry or start a withdrawal. initData calls getMoney(true), and both its success and failure
 * callbacks then request the first list page, so the list loads only after the balance request
 * ends. The scroll listener and getList share page, pageSize, pageTotal and isLoadMore to fetch
 * one further page at a time. Each request except the real-name check is signed by hashing the
 * game key with the sorted parameters. A withdrawal goes through Alipay binding, then a real-name
 * check when needAuth is 1, then an amount dialog, and getMoney(false) refreshes the balance
 * without reloading the list.
 */
package com.xz.gamesdk.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.RedPacketBean;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.ui.adapter.RedPacketAdapter;
import com.xz.gamesdk.ui.dialog.BindAlipayDialog;
import com.xz.gamesdk.ui.dialog.BindIdDialog;
import com.xz.gamesdk.ui.dialog.ChooseMoneyDialog;
import com.xz.gamesdk.ui.dialog.ProgressDialog;
import com.xz.gamesdk.ui.dialog.RedPacketDialog;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.LogUtils;
import com.xz.gamesdk.util.OkHttpUtils;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.SignUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述: 红包
 */
public class RedPacketActivity extends BaseActivity {

    /**
     * Backing list shared with the adapter; pages are appended to it and never cleared here, so
     * adapter positions index straight into it.
     */
    private List<RedPacketBean> listBean = new ArrayList<>();
    private RedPacketAdapter adapter;

    private ListView mListView;
    private TextView moneyTv, nameTv, withDrawTv, hadCashTv, alipayInfoTv;
    /**
     * Raw strings from the balance response; balance stays null until a getMoney call succeeds,
     * which chooseMoney checks before offering an amount.
     */
    private String balance, bindInfo;
    /**
     * 1-based page number sent to the list request; it is incremented before loading more and
     * decremented again if that request fails.
     */
    private int page = 1;
    /**
     * Strings from the last list response, parsed as ints on each scroll check; both are null
     * until a list response has arrived.
     */
    private String pageSize, pageTotal;
    /**
     * True while a next-page request is in flight, so repeated scroll events can't send
     * duplicates; cleared on both success and failure.
     */
    private boolean isLoadMore = false;
    //列表中当前可见的最后一个Item的索引
    private int visibleLastIndex;
    /**
     * Withdrawal limits as strings from the balance response; they are compared with balance as
     * floats and passed to ChooseMoneyDialog.
     */
    private String maxCash, minCash;
    private ImageView ruleIv;
    /**
     * Page opened in WebViewActivity from the rule icon; set on every balance response, even when
     * show_rule is not 1.
     */
    private String ruleUrl;

    @Override
    protected void initView() {
        // Layout and views are looked up by resource name through the base activity helpers.
        setContentView("activity_sq_red_packet");
        mListView = getView("lv_srp_list");
        moneyTv = getView("tv_srp_money");
        nameTv = getView("tv_srp_name");
        withDrawTv = getView("tv_srp_withdraw");
        hadCashTv = getView("tv_srp_had_cash");
        alipayInfoTv = getView("tv_srp_alipay_info");
        ruleIv = getView("iv_srp_rule");

        mListView.setDivider(new ColorDrawable(getResources().getColor(ResourceUtil.getColorId(this,"FF8E8E93"))));
        mListView.setDividerHeight(1);

        // The adapter holds the same listBean, so appending or replacing items only needs
        // notifyDataSetChanged.
        adapter = new RedPacketAdapter(this,listBean);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        setOnClick(withDrawTv);
        setOnClick(getView("iv_srp_back"));
        setOnClick(ruleIv);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: with 20 items itemsLastIndex is 19, and a load fires only when onScroll
                // last reported 19 as the last visible index.
                int itemsLastIndex = adapter.getCount() - 1;
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                        && visibleLastIndex == itemsLastIndex) {
                    //数据应该加载了；
                    if (listBean.size() < Integer.parseInt(pageSize)) {
                        // A list shorter than one page means the server has no further pages to
                        // send.
                        return;
                    }

                    // Reaching pageTotal means the last page is already loaded; with pageTotal "3"
                    // loading stops after page 3.
                    if (page == Integer.parseInt(pageTotal)) {
                        return;
                    }

                    if (isLoadMore) {
                        return;
                    }

                    Log.e("aaaa==","加载数据");

                    // The flag is set before page++ so getList's onFail knows to roll the page
                    // number back.
                    isLoadMore = true;
                    page++;
                    getList();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Last visible index, e.g. first item 5 with 10 visible gives 14;
                // onScrollStateChanged compares it with the last adapter index.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });

        adapter.setOnClickBtnListener(new RedPacketAdapter.OnClickBtnListener() {
            @Override
            public void onClick(final int position) {
                // position indexes listBean directly because the adapter shows that same list.
                final RedPacketBean bean = listBean.get(position);
                // Only status 1 entries send a claim; taps on other statuses do nothing.
                if(bean.status == 1){
                    //可领取
                    Map<String, String> map = new HashMap<>();
                    map.put("uid",SQGameSDK.getInstance().userBean.uid);
                    map.put("role_id",getRoleId());
                    map.put("condition_type",bean.conditionType);
                    map.put("condition_value",bean.conditionValue);
                    map.put("game_id",gameParams.gameId);
                    map.put("time", CommonUtils.getCurrentTime());
                    // The sign is MD5 of the game key followed by SignUtils.sort of the params, so
                    // sign is not part of its own input and every other parameter must be put
                    // before this line.
                    map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + SignUtils.sort(map)));
                    OkHttpUtils.getInstance().post(Api.RED_GETIT, map, new ProgressDialog(RedPacketActivity.this), new NetCallback() {
                        @Override
                        public void onSuccess(ResponseBean response) {
                            ToastUtils.show(response.msg);
                            // Only is_get 1 marks the claim: status becomes 2, the entry is put
                            // back at the same position, the list is redrawn and the balance
                            // refreshed without reloading the list.
                            if(response.jsonObj.optInt("is_get") == 1){
                                bean.status = 2;
                                listBean.remove(position);
                                listBean.add(position, bean);
                                adapter.notifyDataSetChanged();
                                getMoney(false);
                            }
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            ToastUtils.show(msg);
                        }

                        @Override
                        public void onError(Exception e) {
                            // Network errors reuse onFail with code -1 so the user sees a generic
                            // message.
                            onFail(-1, "网络异常");
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Only the balance is requested here; the first list page follows from getMoney's
        // callbacks.
        getMoney(true);
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if(id == getViewId("tv_srp_withdraw")){
            // bindAlipay is refreshed from is_bind on each balance response; without a bound
            // account the dialog binds one first, and its commit refreshes the balance and
            // continues the same path.
            if(SQGameSDK.getInstance().userBean.bindAlipay){
                getRealName();
            }else{
                BindAlipayDialog dialog = new BindAlipayDialog(this);
                dialog.setOnClickCommitListener(new BindAlipayDialog.OnClickCommitListener() {
                    @Override
                    public void onClickCommit() {
                        getMoney(false);
                        getRealName();
                    }
                });
                dialog.show();
            }
        }else if(id == getViewId("iv_srp_back")){
            finish();
        }else if(id == getViewId("iv_srp_rule")){
            // Opens ruleUrl from the last balance response, passed under the web_url extra.
            startActivity(new Intent(this,WebViewActivity.class).putExtra("web_url",ruleUrl));
        }
    }

    /**
     * 获取角色ID 没有的情况下为空
     * @return 角色ID
     */
    private String getRoleId(){
        return TextUtils.isEmpty(SQGameSDK.getInstance().roleId) ? "" :SQGameSDK.getInstance().roleId;
    }

    /**
     * Fetches the balance and withdraw limits. isFirst chains the first list load, so the list is
     * requested once the balance request has ended, whether or not it succeeded.
     */
    private void getMoney(final boolean isFirst){
        Map<String, String> map = new HashMap<>();
        map.put("uid",SQGameSDK.getInstance().userBean.uid);
        //角色ID 如果还未创建角色或者未传角色ID 传空就可以
        map.put("role_id",getRoleId());
        map.put("game_id",gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        // Signed the same way as the other requests: game key plus sorted params, with sign added
        // last.
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + SignUtils.sort(map)));
        OkHttpUtils.getInstance().post(Api.RED_BALANCE, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                balance = response.jsonObj.optString("balance");
                String roleId = response.jsonObj.optString("role_id");
                String roleName = response.jsonObj.optString("role_name");
                String level = response.jsonObj.optString("level");
                minCash = response.jsonObj.optString("min_cash");
                maxCash = response.jsonObj.optString("max_cash");
                String hadCash = response.jsonObj.optString("had_cash");
                String cashing = response.jsonObj.optString("is_cashing");
                bindInfo = response.jsonObj.optString("bind_info");
                // Stored on the shared SDK user bean, so processClick reads the latest binding
                // state.
                SQGameSDK.getInstance().userBean.bindAlipay = response.jsonObj.optInt("is_bind") == 1;

                int showRule = response.jsonObj.optInt("show_rule");
                ruleUrl = response.jsonObj.optString("rule_url");
                // The icon is only ever made visible here, never hidden again.
                if(showRule == 1){
                    ruleIv.setVisibility(View.VISIBLE);
                }

                moneyTv.setText(balance);

                // Withdraw styling changes only when Alipay is bound; when auth is needed and the
                // user is not yet verified, the button keeps its current look.
                if(SQGameSDK.getInstance().userBean.bindAlipay){
                    alipayInfoTv.setText(bindInfo);

                    if(SQGameSDK.getInstance().needAuth == 1){
                        //要实名认证
                        if(SQGameSDK.getInstance().userBean.auth){
                            // Compared as floats, e.g. balance "5.00" and minCash "10" gives 5.0 <
                            // 10.0, so the can't-withdraw style is used.
                            if(Float.parseFloat(balance) < Float.parseFloat(minCash)){
                                //不能提现
                                withDrawTv.setTextColor(Color.parseColor("#FFFFFF"));
                                withDrawTv.setBackgroundResource(ResourceUtil.getDrawableId(RedPacketActivity.this,"sq_ic_item_click"));
                            }else{
                                withDrawTv.setTextColor(Color.parseColor("#FF4604"));
                                withDrawTv.setBackgroundResource(ResourceUtil.getDrawableId(RedPacketActivity.this,"sq_ic_item_noclick"));
                            }
                        }
                    }else{
                        if(Float.parseFloat(balance) < Float.parseFloat(minCash)){
                            //不能提现
                            withDrawTv.setTextColor(Color.parseColor("#FFFFFF"));
                            withDrawTv.setBackgroundResource(ResourceUtil.getDrawableId(RedPacketActivity.this,"sq_ic_item_click"));
                        }else{
                            withDrawTv.setTextColor(Color.parseColor("#FF4604"));
                            withDrawTv.setBackgroundResource(ResourceUtil.getDrawableId(RedPacketActivity.this,"sq_ic_item_noclick"));
                        }
                    }
                }

                hadCashTv.setText("已提现："+hadCash+"元，提现中："+cashing+"元");

                // The server's role ID fills SQGameSDK.roleId only when the game has not supplied
                // one, so later requests send it.
                if(TextUtils.isEmpty(getRoleId())){
                    SQGameSDK.getInstance().roleId = roleId;
                }

                // isFirst is true only from initData, so refreshes after a claim or withdrawal
                // don't append the list again.
                if(isFirst){
                    getList();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // The list still loads when the balance request fails, so the page is not left
                // empty because of that.
                if(isFirst){
                    getList();
                }
            }

            @Override
            public void onError(Exception e) {
                onFail(-1, "网络异常");
            }
        });
    }

    private void getList(){
        LogUtils.e("page==="+page);
        Map<String, String> map = new HashMap<>();
        map.put("uid",SQGameSDK.getInstance().userBean.uid);
        map.put("role_id",getRoleId());
        // Sent as a string; the first request uses page 1.
        map.put("page",""+page);
        map.put("game_id",gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + SignUtils.sort(map)));
        OkHttpUtils.getInstance().post(Api.RED_LISTS, map, new ProgressDialog(this), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                try {
                    // Cleared first so a later scroll can load even if parsing below throws.
                    isLoadMore = false;
                    pageTotal = response.jsonObj.optString("page_total");
                    pageSize = response.jsonObj.optString("page_size");
                    JSONArray list = response.jsonObj.optJSONArray("list");
                    // If the response has no list array, optJSONArray gives null, list.length()
                    // throws, the catch below handles it and nothing is added.
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject obj = (JSONObject) list.get(i);
                        RedPacketBean bean = new RedPacketBean();
                        bean.remark = obj.optString("remark");
                        bean.money = obj.optString("money");
                        bean.is_get = obj.optString("is_get");
                        // getString throws when the key is missing; the catch then ends the loop,
                        // keeping items already added but skipping notifyDataSetChanged.
                        bean.conditionType = obj.getString("condition_type");
                        bean.conditionValue = obj.getString("condition_value");
                        bean.status = obj.optInt("status");
                        // Items are appended after existing ones, so pages accumulate in the order
                        // they are fetched.
                        listBean.add(bean);
                    }

                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed next page is asked for again on the next scroll.
                if (isLoadMore) {
                    page--;
                }
                isLoadMore = false;
            }

            @Override
            public void onError(Exception e) {
                onFail(-1, "网络异常");
            }
        });
    }

    private void getCash(){
        Map<String, String> map = new HashMap<>();
        map.put("uid",SQGameSDK.getInstance().userBean.uid);
        map.put("role_id",getRoleId());
        map.put("game_id",gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + SignUtils.sort(map)));
        OkHttpUtils.getInstance().post(Api.RED_CASH, map, new ProgressDialog(this), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                ToastUtils.show(response.msg);
                int isCash = response.jsonObj.optInt("is_cash");
                if(isCash == 1){
                    RedPacketDialog dialog = new RedPacketDialog(RedPacketActivity.this, response.jsonObj.optString("wxgzh"), response.jsonObj.optString("qcode_url"));
                    dialog.show();
                    getMoney(false);
                }else if(isCash == 2){
                    getMoney(false);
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
     * 检查用户是否已实名认证
     */
    private void getRealName() {
        // When auth is not required, this goes straight to choosing the amount. A failed or
        // erroring request shows its message.
        if (SQGameSDK.getInstance().needAuth == 1) {
            Map<String, String> map = new HashMap<>();
            map.put("uid", SQGameSDK.getInstance().userBean.uid);
            map.put("token", SQGameSDK.getInstance().userBean.sdkToken);
            OkHttpUtils.getInstance().post(Api.VERIFY_BIND_ID, map, new NetCallback() {
                @Override
                public void onSuccess(final ResponseBean responseBean) {
                    // real_auth 1 caches the verified state on the user bean and goes on to the
                    // amount; otherwise the ID binding dialog is shown and the withdrawal must be
                    // started again.
                    if (responseBean.jsonObj.optInt("real_auth") == 1) {
                        SQGameSDK.getInstance().userBean.auth = true;
                        chooseMoney();
                    } else {
                        BindIdDialog dialog = new BindIdDialog(RedPacketActivity.this);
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
        } else {
            chooseMoney();
        }
    }

    //选择金额提现
    private void chooseMoney(){
        // Needs balance and minCash from a successful getMoney; until then nothing is offered.
        if(TextUtils.isEmpty(balance) || TextUtils.isEmpty(minCash)){
            ToastUtils.show("暂未获取到余额，请稍后重试");
            return;
        }
        // Rechecks affordability with the latest values and resets the button style, e.g. balance
        // "8.5" with minCash "10" shows the not-enough toast.
        if(Float.parseFloat(balance) < Float.parseFloat(minCash)){
            //不能提现
            withDrawTv.setTextColor(Color.parseColor("#FFFFFF"));
            withDrawTv.setBackgroundResource(ResourceUtil.getDrawableId(RedPacketActivity.this,"sq_ic_item_click"));
            ToastUtils.show("金额不足无法提现");
        }else{
            withDrawTv.setTextColor(Color.parseColor("#FF4604"));
            withDrawTv.setBackgroundResource(ResourceUtil.getDrawableId(RedPacketActivity.this,"sq_ic_item_noclick"));

            // The dialog receives the balance and both limits as the strings from the balance
            // response.
            ChooseMoneyDialog dialog = new ChooseMoneyDialog(this,balance,minCash,maxCash);
            dialog.setOnClickCommitListener(new ChooseMoneyDialog.OnClickCommitListener() {
                @Override
                public void onClickCommit(int value) {
                    // Only value 1 refreshes the balance; any other value leaves the screen as it
                    // is.
                    if(value == 1){
                        //提交
                        getMoney(false);
                    }
                }
            });
            dialog.show();
        }
    }

}
