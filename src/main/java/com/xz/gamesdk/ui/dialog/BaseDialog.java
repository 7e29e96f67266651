/*
 * Common base for the SDK dialogs: each subclass names its layout and views as resource-name
 * strings resolved through ResourceUtil, and the base sizes and centres the window once the
 * content exists. onCreate runs initView, initListener and initData in that order, then applies
 * the width and height. Every view passed to setOnClick reports to this dialog, which forwards the
 * click to processClick.
 */
package com.xz.gamesdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.GameParams;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.ScreenUtils;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    //规定宽高时:
    //0:默认 (宽为屏幕短边的85%, 高为包裹)
    //-2:包裹
    //-1:全屏
    protected ApiCallback callback;
    /**
     * Taken from the SDK singleton when the dialog is constructed, so the SDK must already hold
     * its parameters by then.
     */
    protected GameParams gameParams;
    protected Context context;
    protected int height;
    protected int width;

    public BaseDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "DialogStyle"));
        this.context = context;
        gameParams = SQGameSDK.getInstance().gameParams;
    }

    public BaseDialog(Context context, int height) {
        super(context, ResourceUtil.getStyleId(context, "DialogStyle"));
        this.context = context;
        gameParams = SQGameSDK.getInstance().gameParams;
        this.height = height;
    }

    public BaseDialog(Context context, int height, int width) {
        super(context, ResourceUtil.getStyleId(context, "DialogStyle"));
        this.context = context;
        gameParams = SQGameSDK.getInstance().gameParams;
        this.height = height;
        this.width = width;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width 0 means 85% of the short screen edge. In landscape the short edge is the
            // screen height, so a short edge of 1080 pixels gives 918. Any other value, such as -1
            // for MATCH_PARENT or -2 for WRAP_CONTENT, is used as given.
            lp.width = (width == 0 ? (int) ((ScreenUtils.isLandscape(context) ? ScreenUtils.getScreenHeight(context) : ScreenUtils.getScreenWidth(context)) * 0.85) : width);
            // Height 0 becomes WRAP_CONTENT; other values pass through as they do for width.
            lp.height = (height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            // Touches outside the dialog do not close it.
            setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    /**
     * initView must come first because it sets the content view in which the other two steps look
     * up their views.
     */
    private void init() {
        initView();
        initListener();
        initData();
    }

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void processClick(View v);

    public void setContentView(String layoutResId) {
        super.setContentView(ResourceUtil.getLayoutId(getContext(), layoutResId));
    }

    public View getView(String resId) {
        return super.findViewById(ResourceUtil.getId(getContext(), resId));
    }

    public int getViewId(String resId) {
        return ResourceUtil.getId(getContext(), resId);
    }

    public <E extends View> void setOnClick(E view) {
        view.setOnClickListener(this);
    }
}
