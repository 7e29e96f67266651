/*
 * Shows the payment page in a WebView. initData copies the order fields from the launching Intent,
 * signs them with the game key, and POSTs them to the pay endpoint as a URL-encoded form. http and
 * https links load inside the WebView, and any other scheme is handed to an external app through
 * ACTION_VIEW, with a toast if nothing can open it. The back icon finishes the activity.
 */
package com.xz.gamesdk.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncryptUtils;
import com.xz.gamesdk.util.SignUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付页面
 */
public class PayActivity extends BaseActivity {

    /**
     * Extras copied into the signed form; a missing extra becomes a null value in the map.
     */
    private static final String[] KEYS = {"uid", "game_id", "package_name", "package_version", "server_id", "role_id",
            "role_name", "role_level", "cp_order_num", "total_fee", "ext"};
    private WebView webView;

    @Override
    protected void initView() {
        setContentView("activity_sq_pay");
        webView = getView("wv_sp_webview");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("iv_sp_back"));
    }

    @Override
    protected void initData() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else {
                    //微信、支付宝等客户端
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.show("未安装相应的客户端");
                    }
                }
                // Returning true marks the URL as handled here in both branches, so the WebView
                // never loads non-http schemes itself.
                return true;
            }
        });
        Intent intent = getIntent();
        Map<String, String> map = new HashMap<>();
        for (String key : KEYS) {
            map.put(key, intent.getStringExtra(key));
        }
        // union_channel is signed and sent only when the caller supplied it.
        if (intent.hasExtra("union_channel")) {
            map.put("union_channel", intent.getStringExtra("union_channel"));
        }
        map.put("time", CommonUtils.getCurrentTime());
        // The signature is the MD5 of the game key followed by SignUtils.sort over the fields
        // already in the map, so time must be added before this line and no field after it.
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + SignUtils.sort(map)));
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (body.length() > 0) body.append("&");
                // A null value is sent as an empty string, and every value is encoded as UTF-8.
                body.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.postUrl(Api.PAY, body.toString().getBytes());
    }

    @Override
    protected void processClick(View v) {
        // Ids are resolved by name at click time, matching the view registered in initListener.
        if (v.getId() == getViewId("iv_sp_back")) {
            finish();
        }
    }
}
