/*
 * Template base for the SDK's activities. onCreate registers the activity with AppManager, takes
 * the shared GameParams from the SDK singleton, and then calls initView, initListener and initData
 * in that order, so listeners and data can rely on the views already existing. Any view passed to
 * setOnClick sends its clicks to processClick. Layouts and views are looked up by resource name
 * through ResourceUtil, not by R constants.
 */
package com.xz.gamesdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.GameParams;
import com.xz.gamesdk.util.AppManager;
import com.xz.gamesdk.util.ResourceUtil;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

    protected GameParams gameParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy, so AppManager's finishAllActivity can reach this
        // activity while it is alive.
        AppManager.getInstance().addActivity(this);
        // Read once at creation, so a later reassignment of the SDK's gameParams field does not
        // reach this activity.
        gameParams = SQGameSDK.getInstance().gameParams;
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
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
     * Resolves the layout by its name, e.g. "activity_sq_pay", through ResourceUtil.
     */
    public void setContentView(String layoutResId) {
        super.setContentView(ResourceUtil.getLayoutId(this, layoutResId));
    }

    /**
     * The generic return type lets callers assign without a cast; a wrong target type fails with a
     * ClassCastException at the assignment.
     */
    public <T extends View> T getView(String resId) {
        return findViewById(getViewId(resId));
    }

    public int getViewId(String resId) {
        return ResourceUtil.getId(this, resId);
    }

    public void setOnClick(View v) {
        v.setOnClickListener(this);
    }
}
