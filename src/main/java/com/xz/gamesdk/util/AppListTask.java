/*
 * Builds the installed-apps string from CommonUtils.getAppsInfo on a background thread. Back on
 * the main thread it posts that string, together with uid and game_id, to Api.APLST, signed like
 * the other SDK requests.
 */
package com.xz.gamesdk.util;

import android.os.AsyncTask;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.config.Api;

import java.util.HashMap;
import java.util.Map;

/**
 * 后台获取已安装应用列表并上报
 */
public class AppListTask extends AsyncTask<Void, Void, String> {

    @Override
    protected String doInBackground(Void... voids) {
        // Runs off the main thread, so the app listing does not block the UI.
        return CommonUtils.getAppsInfo();
    }

    @Override
    protected void onPostExecute(String aplst) {
        SQGameSDK sdk = SQGameSDK.getInstance();
        Map<String, String> map = new HashMap<>();
        // Reads sdk.userBean.uid on the main thread, so a null userBean throws
        // NullPointerException here.
        map.put("uid", sdk.userBean.uid);
        map.put("game_id", sdk.gameParams.gameId);
        map.put("aplst", aplst);
        map.put("time", CommonUtils.getCurrentTime());
        // sign is the MD5 of the key followed by the sorted map, and it is put last.
        map.put("sign", EncryptUtils.encryptMD5ToString(sdk.gameParams.key + SignUtils.sort(map)));
        OkHttpUtils.getInstance().post(Api.APLST, map, null);
    }
}
