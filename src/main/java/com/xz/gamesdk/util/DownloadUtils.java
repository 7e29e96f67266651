/*
 * Downloads a file with one shared OkHttpClient (15s connect, 30s read) into the app's external
 * "Download" files directory and names it after the last URL path segment. Progress, success and
 * failure reach the OnDownloadListener on OkHttp's callback thread, and callers must switch to the
 * main thread themselves. A null or unparsable URL fails at once on the calling thread before any
 * request is made. A failed or non-2xx download deletes the file before failure is reported.
 */
package com.xz.gamesdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载apk到 getExternalFilesDir("Download")（sq_file_paths 中的 external-files-path）
 * 回调在下载线程，调用方自己切回主线程
 */
public class DownloadUtils {

    private static DownloadUtils instance;
    /**
     * One client is shared by every download.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static synchronized DownloadUtils getInstance() {
        if (instance == null) {
            instance = new DownloadUtils();
        }
        return instance;
    }

    public void downAdApk(Context context, String url, final OnDownloadListener listener) {
        final File dir = context.getExternalFilesDir("Download");
        // A null URL, or one HttpUrl cannot parse, becomes null and is reported as a failure.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            listener.onDownloadFailed();
            return;
        }
        List<String> segments = httpUrl.pathSegments();
        // A path of /a/b/game.apk gives "game.apk", while a trailing slash such as /a/ leaves an
        // empty last segment, so the file is named "download.apk".
        String name = segments.get(segments.size() - 1);
        // A later download with the same name overwrites the earlier file.
        final File file = new File(dir, name.isEmpty() ? "download.apk" : name);
        client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is closed on every path, including the non-2xx throw.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // Turning a non-2xx status into IOException sends it through the same
                        // delete-and-fail branch.
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length.
                    long total = body.contentLength();
                    long sum = 0;
                    int last = -1;
                    byte[] buf = new byte[8192];
                    int len;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            sum += len;
                            // Computed in long, so sum * 100 cannot overflow int. For example,
                            // 1,000,000 of 2,000,000 bytes gives 50, and with an unknown length
                            // the progress stays 0.
                            int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                            // Reported only when the percentage changes, so a download of known
                            // length makes at most 101 calls.
                            if (progress != last) {
                                last = progress;
                                listener.onDownloading(progress);
                            }
                        }
                    }
                    // Called after both streams are closed, so the file is complete.
                    listener.onDownloadSuccess(file);
                } catch (IOException e) {
                    // Removes the partial file before failure is reported.
                    file.delete();
                    listener.onDownloadFailed();
                }
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
