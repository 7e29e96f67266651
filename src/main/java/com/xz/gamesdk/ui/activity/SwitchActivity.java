/*
 * Entry screen that initialises SQGameSDK in onCreate and then hands off to a game activity chosen
 * by the SDK's switch callback. The callback turns a switch value into a meta-data key, the named
 * class is loaded by reflection, and it is started with the jump URL and two dialog flags before
 * this screen finishes. Every lifecycle, permission, result and intent callback is forwarded to
 * the SDK singleton before super runs. Back presses are routed to the SDK exit flow.
 */
package com.xz.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.xz.gamesdk.ExitCallBack;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.SwitchCallback;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.SPUtils;

public class SwitchActivity extends Activity {

    /**
     * Set to true only for the mini-game branch; isOpenDialog is never assigned here, so it is
     * always sent as false.
     */
    private boolean isOpenVideoDialog;
    private boolean isOpenDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        SQGameSDK.getInstance().init(this, new SwitchCallback() {
            @Override
            public void onSwitch(int switchMin, String jumpUrl) {
                String actName;
                // switchMin 1 opens the mini-game activity and asks it to show the video dialog. Any
                // other value opens the regular game activity.
                if (switchMin == 1) {
                    actName = "SQ_MIN_GAME_ACT";
                    isOpenVideoDialog = true;
                } else {
                    actName = "SQ_GAME_ACT";
                }
                startGameActivity(actName, jumpUrl);
            }
        });
    }

    private void startGameActivity(String actName, String url) {
        try {
            // The activity class name is read from meta-data under the chosen key. A missing value
            // or unknown class throws, and the catch below only logs it, so this screen stays open
            // without navigating.
            String className = CommonUtils.getMetaData(actName);
            Class<?> activityClass = Class.forName(className);
            Intent intent = new Intent(SwitchActivity.this, activityClass);
            // The "jump_url" extra is added only for a non-empty URL, so the target sees no extra
            // at all rather than an empty string.
            if (!TextUtils.isEmpty(url)) {
                intent.putExtra("jump_url", url);
            }
            intent.putExtra("isOpenDialog", isOpenDialog);
            intent.putExtra("isOpenVideoDialog", isOpenVideoDialog);
            startActivity(intent);
            // Finishing after the start removes this screen from the back stack, so back from the
            // game does not return here.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 判断是否已注册
    private boolean isRegister() {
        return !TextUtils.isEmpty(SPUtils.getInstance().getString("accountInfo"));
    }

    @Override
    protected void onStart() {
        SQGameSDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    protected void onResume() {
        SQGameSDK.getInstance().onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        SQGameSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        SQGameSDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        SQGameSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        SQGameSDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SQGameSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SQGameSDK.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        SQGameSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        SQGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default back behaviour is replaced. This
        // screen closes only if the SDK calls onExit.
        SQGameSDK.getInstance().exit(this, true, new ExitCallBack() {
            @Override
            public void onExit() {
                finish();
            }
        });
    }
}
