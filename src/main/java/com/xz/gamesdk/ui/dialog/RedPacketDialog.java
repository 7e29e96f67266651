/*
 * Shows a line of text naming wxgzh and loads qcodeUrl in a WebView that is created at runtime and
 * placed in a FrameLayout container, and the close icon dismisses the dialog.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 提现成功后引导关注微信公众号的对话框
 */
public class RedPacketDialog extends BaseDialog {

    private String wxgzh;
    private String qcodeUrl;

    public RedPacketDialog(Context context, String wxgzh, String qcodeUrl) {
        super(context);
        this.wxgzh = wxgzh;
        this.qcodeUrl = qcodeUrl;
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_red_packet");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("iv_srp_close"));
    }

    @Override
    protected void initData() {
        ((TextView) getView("tv_srp_content")).setText("请关注微信公众号“" + wxgzh + "”领取红包");
        // The WebView is created in code with the dialog's context and fills the whole container.
        WebView webView = new WebView(context);
        ((FrameLayout) getView("fl_srp_web_layout")).addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // No WebSettings or WebViewClient are configured, so the page loads with the WebView
        // defaults.
        webView.loadUrl(qcodeUrl);
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == getViewId("iv_srp_close")) {
            dismiss();
        }
    }
}
