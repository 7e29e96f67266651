// Stands in for the Unity game: it does with the SDK what a game does, and prints what comes back.
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.SDKLoginManager;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.PayParams;
import com.xz.gamesdk.bean.UserExtraData;

public class GameActivity extends Activity {

    private LinearLayout layout;
    private String order = "";

    private final ApiCallback loginCallback = new ApiCallback() {
        @Override
        public void onSuccess(String data) {
            System.out.println("[game] login ok: " + data);
        }

        @Override
        public void onFailure(int code, String msg) {
            System.out.println("[game] login failed: " + code + " " + msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);
        SQGameSDK sdk = SQGameSDK.getInstance();
        sdk.setOnLogoutCallback(() -> {
            System.out.println("[game] logged out");
            sdk.login(this, loginCallback);
        });
        button("role data", () -> {
            UserExtraData data = new UserExtraData();
            data.serverId = "1";
            data.serverName = "server 1";
            data.roleId = "1001";
            data.roleName = "hero";
            data.roleLevel = "10";
            data.updateTime = String.valueOf(System.currentTimeMillis() / 1000);
            sdk.submitExtraData(data);
        });
        button("pay", () -> sdk.pay(this, payParams()));
        button("channel login", () -> sdk.channelLogin(this, loginCallback));
        button("channel pay", () -> sdk.channelPay(this, payParams()));
        button("phone login", () -> SDKLoginManager.checkLogin(this, loginCallback));
        button("logout", () -> sdk.logout(sdk.onLogoutCallback));
        button("exit", () -> sdk.exit(this, true, () -> System.out.println("[game] exit")));
        button("sdk exit", () -> sdk.sdkExit(this, () -> {
            System.out.println("[game] sdk exit");
            finish();
        }));
        button("intercept check", () -> sdk.checkIntercept("1.0"));
        button("pay state", () -> sdk.checkPayState(order, "600"));
        sdk.login(this, loginCallback);
    }

    private void button(String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        layout.addView(button);
    }

    private PayParams payParams() {
        PayParams params = new PayParams();
        params.serverId = "1";
        params.roleId = "1001";
        params.roleName = "hero";
        params.roleLevel = "10";
        params.cpOrderNum = order = "cp" + System.currentTimeMillis();
        params.totalFee = "600";
        params.ext = "game ext";
        params.version = "1";
        return params;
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SQGameSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SQGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
