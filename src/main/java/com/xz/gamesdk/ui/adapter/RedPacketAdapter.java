/*
 * Feeds a list widget from a list of RedPacketBean, with one inflated row per entry showing its
 * remark, its money with a 元 suffix and an action label. getView reuses recycled rows through a
 * ViewHolder kept in the view tag, and styles the action label from bean.status. A tap on the
 * label is passed to the OnClickBtnListener as the row position, so the listener has to look up
 * the bean itself.
 */
package com.xz.gamesdk.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xz.gamesdk.bean.RedPacketBean;
import com.xz.gamesdk.util.ResourceUtil;

import java.util.List;

public class RedPacketAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied. getCount and getView read it on every call, so changes to the
     * caller's list show up the next time the widget asks for rows.
     */
    private List<RedPacketBean> mList;

    private Context context;

    public RedPacketAdapter(Context context, List<RedPacketBean> list) {
        this.context = context;
        mList = list;
    }

    /**
     * Read when a label is tapped, not when the row is bound, so a listener set after rows are
     * shown still receives clicks. With no listener set, taps do nothing.
     */
    private OnClickBtnListener onClickItemListener;

    public void setOnClickBtnListener(OnClickBtnListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an entry's id changes if entries before it are
        // inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a fresh row inflates the layout and looks up its three view ids by name. A recycled
        // row takes its holder back from the tag.
        if (null == view) {
            view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "item_sq_red_packet"), viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.nameTv = view.findViewById(ResourceUtil.getId(context, "tv_srp_item_name"));
            viewHolder.moneyTv = view.findViewById(ResourceUtil.getId(context, "tv_srp_item_money"));
            viewHolder.clickTv = view.findViewById(ResourceUtil.getId(context, "tv_srp_item_click"));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        RedPacketBean bean = mList.get(position);
        viewHolder.nameTv.setText(bean.remark);
        viewHolder.moneyTv.setText(bean.money + "元");
        //状态为1 显示领取
        // 2 已领取
        // 0 未达成
        if (bean.status == 0) {
            viewHolder.clickTv.setText("未达到");
            viewHolder.clickTv.setTextColor(Color.parseColor("#FFFFFF"));
            viewHolder.clickTv.setBackgroundResource(ResourceUtil.getDrawableId(context, "sq_ic_item_click"));
        } else if (bean.status == 1) {
            viewHolder.clickTv.setText("领取");
            viewHolder.clickTv.setTextColor(Color.parseColor("#FF4604"));
            viewHolder.clickTv.setBackgroundResource(ResourceUtil.getDrawableId(context, "sq_ic_item_noclick"));
        } else if (bean.status == 2) {
            viewHolder.clickTv.setText("已领取");
            viewHolder.clickTv.setTextColor(Color.parseColor("#FFFFFF"));
            viewHolder.clickTv.setBackgroundResource(ResourceUtil.getDrawableId(context, "sq_ic_item_click"));
        }

        // A new listener is attached on every bind because a recycled label may now stand for a
        // different row. The position captured here is the one reported.
        viewHolder.clickTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onClickItemListener) {
                    onClickItemListener.onClick(position);
                }
            }
        });
        return view;
    }

    class ViewHolder {
        TextView nameTv;
        TextView moneyTv;
        TextView clickTv;
    }

    public interface OnClickBtnListener {
        void onClick(int position);
    }
}
