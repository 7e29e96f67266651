/*
 * Base class for popups. The constructor runs initView, initListener and initData in that order,
 * and every view passed to setOnClick sends its clicks to processClick. Subclasses refer to
 * layouts and views by resource name, which ResourceUtil resolves to ids at runtime.
 */
package com.xz.gamesdk.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.xz.gamesdk.util.ResourceUtil;

public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {

    protected Context mContext;
    /**
     * Stored for subclasses and not read in this class.
     */
    protected int mDirection;

    public BasePopupWindow(Context context, int direction) {
        super(context);
        mContext = context;
        mDirection = direction;
        // These run inside the constructor, before subclass field initializers, so a subclass
        // field with an initializer is reassigned after these hooks run. initView must call
        // setContentView before getView is used.
        initView();
        initListener();
        initData();
    }

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void processClick(View v);

    /**
     * Inflates with a null parent, then sizes the popup to wrap its content and makes it focusable
     * and dismissible by outside touches. The background drawable is needed for outside touches to
     * dismiss it.
     */
    public void setContentView(String layoutResId) {
        View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, layoutResId), null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public View getView(String resId) {
        // Requires setContentView to have run, because getContentView() is null before that.
        return getContentView().findViewById(getViewId(resId));
    }

    public int getViewId(String resId) {
        return ResourceUtil.getId(mContext, resId);
    }

    public void setOnClick(View v) {
        v.setOnClickListener(this);
    }
}
