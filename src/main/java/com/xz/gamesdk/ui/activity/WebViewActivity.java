/*
 * Shows a page in a WebView with JavaScript and DOM storage enabled. The URL comes from the
 * "web_url" intent extra, and an agreement URL built with the "SQ_GAME_ID" meta-data is used when
 * that extra is absent or empty. The back icon closes the screen.
 */
package com.xz.gamesdk.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xz.gamesdk.util.CommonUtils;

/**
 * 游戏内通用界面
 */
public class WebViewActivity extends BaseActivity {
    private WebView webview;
    private String webUrl;

    @Override
    protected void initView() {
        setContentView("activity_sq_webview");
        webview = getView("wv_sw_webview");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("iv_sw_back"));
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            webUrl = extras.getString("web_url");
        }
        // With a WebViewClient set, links open inside this WebView instead of being passed to an
        // external browser.
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        // This covers both a missing extras bundle and an empty "web_url".
        if (TextUtils.isEmpty(webUrl)) {
            webUrl = "https://api.gamesdk.example/?ct=jump&ac=agreement&game_id=" + CommonUtils.getMetaData(this, "SQ_GAME_ID");
        }
        webview.loadUrl(webUrl);
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == getViewId("iv_sw_back")) {
            //返回
            finish();
        }
    }
}
