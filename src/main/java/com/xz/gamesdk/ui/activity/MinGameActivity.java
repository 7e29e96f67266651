/*
 * Hosts a mini game in a WebView and, when the launching intent asks for it, interrupts play after
 * a delay with either a dialog or the video ad. init reads the URL and the two dialog flags, loads
 * the page and queues the first JumpHandler message. jumpGame then shows MinGameDialog or starts
 * AdVideoActivity, and the next message is queued only when that dialog closes or the ad returns
 * RESULT_OK. With switch_min equal to 1 a floating menu is shown and back asks for confirmation
 * before the process exits; otherwise back just finishes.
 */
package com.xz.gamesdk.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.TextView;

import com.xz.gamesdk.MinGameCloseCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.service.DownAdApkService;
import com.xz.gamesdk.ui.dialog.MinGameDialog;
import com.xz.gamesdk.ui.view.MinGameMenuManager;
import com.xz.gamesdk.util.AppManager;
import com.xz.gamesdk.util.ResourceUtil;

public class MinGameActivity extends Activity {

    private WebView mWebView;
    private JumpHandler jumpHandler;
    /**
     * Delay in milliseconds between the end of one interruption and the next; 30000 is 30 seconds.
     */
    private int time = 30000;
    private boolean isOpenDialog;
    private boolean isOpenVideoDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtil.getLayoutId(this, "activity_sq_min_game"));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        jumpHandler = new JumpHandler();
        if (SQGameSDK.getInstance().switch_min == 1) {
            MinGameMenuManager.getInstance().showFloatMenu(this);
        }
        init();
    }

    private void init() {
        String jumpUrl = getIntent().getStringExtra("jump_url");
        isOpenDialog = getIntent().getBooleanExtra("isOpenDialog", false);
        isOpenVideoDialog = getIntent().getBooleanExtra("isOpenVideoDialog", false);
        mWebView = findViewById(ResourceUtil.getId(this, "web_smg_view"));
        TextView kfTv = findViewById(ResourceUtil.getId(this, "tv_smg_kf"));
        try {
            // The support label is filled only when the floating menu is off; a null kfQq makes
            // concat throw, which the catch logs.
            if (SQGameSDK.getInstance().switch_min != 1) {
                kfTv.setText("客服QQ:".concat(SQGameSDK.getInstance().kfQq));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A missing or empty URL leaves the page blank and skips the orientation check, whose
        // substring would throw on an empty string.
        if (!TextUtils.isEmpty(jumpUrl)) {
            // a URL ending in "1" is shown in portrait
            String lastChar = jumpUrl.substring(jumpUrl.length() - 1);
            if ("1".equals(lastChar)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            mWebView.loadUrl(jumpUrl);
        }
        // Nothing is queued unless one of the intent flags is set, so plain launches are never
        // interrupted.
        if (jumpHandler != null && (isOpenDialog || isOpenVideoDialog)) {
            jumpHandler.sendEmptyMessageDelayed(0, time);
        }
    }

    @Override
    public void onBackPressed() {
        if (SQGameSDK.getInstance().switch_min == 1) {
            exitGame();
        } else {
            finish();
        }

    }

    /**
     * Treats any URL ending in json as JSON, otherwise maps its extension, falling back to
     * text/javascript; for example a.png gives image/png and a.xyz gives text/javascript.
     */
    private String getMimeType(String url) {
        if (url.endsWith("json")) {
            return "application/json";
        }
        String suffix = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(url));

        if (TextUtils.isEmpty(suffix)) {
            suffix = "text/javascript";
        }
        return suffix;

    }


    private void jumpGame() {
        // isOpenDialog wins when both flags are set, so the video ad is then never shown.
        if (isOpenDialog) {
            MinGameDialog dialog = new MinGameDialog(this, new MinGameCloseCallback() {
                @Override
                public void onMinGameClose() {
                    if (jumpHandler != null && isOpenDialog) {
                        jumpHandler.sendEmptyMessageDelayed(0, time);
                    }

                }
            });
            dialog.show();
        } else if (isOpenVideoDialog) {
            Intent i = new Intent(this, AdVideoActivity.class);
            // Request code 100 is matched in onActivityResult to restart the timer.
            startActivityForResult(i, 100);
        }

    }


    private void exitGame() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("是否退出游戏？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                MinGameMenuManager.getInstance().hideFloatMenu();
                // The download service is stopped and all tracked activities finished before
                // System.exit ends the process.
                stopService(new Intent(MinGameActivity.this, DownAdApkService.class));
                AppManager.getInstance().finishAllActivity();
                finish();
                System.exit(0);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).create();

        alertDialog.show();
    }

    class JumpHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                jumpGame();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK restarts the timer; any other result from AdVideoActivity ends further
        // interruptions.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (jumpHandler != null && isOpenVideoDialog) {
                jumpHandler.sendEmptyMessageDelayed(0, time);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (jumpHandler != null) {
                // Removing pending messages keeps jumpGame from showing a dialog or starting the
                // ad after the activity is destroyed.
                jumpHandler.removeMessages(0);
                jumpHandler.removeCallbacksAndMessages(null);
            }
            if (mWebView != null) {
                // The WebView is destroyed and the field cleared so the page's resources go with
                // the activity.
                mWebView.destroy();
                mWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
