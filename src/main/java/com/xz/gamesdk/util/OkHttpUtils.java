/*
 * Sends HTTP requests through one shared OkHttpClient and hands every outcome back on the main
 * thread. The get, post and postJson methods only differ in how they build the Request; each
 * funnels into request(), which optionally shows a ProgressDialog and enqueues the call
 * asynchronously. OkHttp's worker thread then reaches deliver(), which posts a Runnable to the
 * main looper that dismisses the dialog before picking exactly one of onError, onSuccess or
 * onFail. HTTP-level success and business-level success are judged separately: transport or
 * non-2xx errors become onError, while a 2xx body is parsed and its own flag decides between
 * onSuccess and onFail.
 */
package com.xz.gamesdk.util;

import android.os.Handler;
import android.os.Looper;

import com.xz.gamesdk.NetCallback;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.ui.dialog.ProgressDialog;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求，回调都在主线程
 */
public class OkHttpUtils {

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * instance and one client.
     */
    private static OkHttpUtils instance;
    /**
     * Every request shares these timeouts: 15 s to connect and 20 s per read or write.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public void get(String url, Map<String, String> map, NetCallback callback) {
        get(url, map, null, callback);
    }

    /**
     * map拼到url的参数后面
     */
    public void get(String url, Map<String, String> map, ProgressDialog dialog, NetCallback callback) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL, before any dialog is
        // shown or request made.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // A null value is sent as an empty parameter rather than dropped, e.g. {a=null}
                // gives "?a=". addQueryParameter percent-encodes keys and values.
                builder.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        request(new Request.Builder().url(builder.build()).build(), dialog, callback);
    }

    public void post(String url, Map<String, String> map, NetCallback callback) {
        post(url, map, null, callback);
    }

    public void post(String url, Map<String, String> map, ProgressDialog dialog, NetCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        // Unlike get, the map is iterated without a null check, so callers must always pass a map,
        // even an empty one.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        request(new Request.Builder().url(url).post(builder.build()).build(), dialog, callback);
    }

    public void postJson(String url, String json, NetCallback callback) {
        // The string is sent as given with a UTF-8 JSON media type; this path never shows a
        // progress dialog.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        request(new Request.Builder().url(url).post(body).build(), null, callback);
    }

    private void request(Request request, final ProgressDialog dialog, final NetCallback callback) {
        if (dialog != null) {
            dialog.show();
        }
        // enqueue returns immediately; the callbacks run on an OkHttp worker thread, which is why
        // both go through deliver.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(dialog, callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the non-2xx throw
                // below.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status is turned into an IOException such as "HTTP 404" so it
                        // takes the same onError path as a network failure.
                        throw new IOException("HTTP " + response.code());
                    }
                    // string() reads the whole body; a read failure lands in the catch below and
                    // is reported as an error.
                    deliver(dialog, callback, body.string(), null);
                } catch (IOException e) {
                    deliver(dialog, callback, null, e);
                }
            }
        });
    }

    private void deliver(final ProgressDialog dialog, final NetCallback callback, final String result, final Exception e) {
        // A new main-looper Handler per delivery lets callbacks touch UI no matter which thread
        // completed the call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    try {
                        // The dialog is dismissed before any callback runs; an exception from a
                        // window that is already gone is swallowed.
                        dialog.dismiss();
                    } catch (Exception ignored) {
                        // 窗口已不在
                    }
                }
                // With no callback the dialog is still dismissed, so fire-and-forget calls do not
                // leave it on screen.
                if (callback == null) {
                    return;
                }
                if (e != null) {
                    callback.onError(e);
                    return;
                }
                ResponseBean bean = CommonUtils.parseResponseResult(result);
                // Business success comes from the parsed bean, not from the HTTP status, which has
                // already been checked.
                if (bean.isSuc) {
                    callback.onSuccess(bean);
                } else {
                    int code = 0;
                    try {
                        // The code stays 0 if the body is not JSON or has no "state" field; e.g.
                        // {"state":-2,...} gives onFail(-2, msg).
                        code = new JSONObject(result).optInt("state");
                    } catch (Exception ignored) {
                    }
                    callback.onFail(code, bean.msg);
                }
            }
        });
    }
}
