/*
 * Runs as a started service that downloads an advertised APK from the SDK-configured URL and opens
 * it in the system installer. Each start command goes through videoClick, which refuses while a
 * download runs, reinstalls straight from the cached file if it still exists, and otherwise checks
 * connectivity before calling downApk. The download listener posts its result to a main-looper
 * handler, so the isDownloading, isDownloaded and fileCache flags change on the main thread.
 * installApk is static and needs only a Context.
 */
package com.xz.gamesdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.util.DownloadUtils;
import com.xz.gamesdk.util.NetworkUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.io.File;

public class DownAdApkService extends Service {

    /**
     * Created in onCreate, which runs before any onStartCommand, so downApk's callbacks always
     * have a handler to post to.
     */
    private Handler mDelivery;
    private boolean isDownloaded = false;
    /**
     * Set in downApk and cleared by either listener callback, so repeat starts during a download
     * only show a wait message.
     */
    private boolean isDownloading = false;
    private File fileCache;

    @Override
    public void onCreate() {
        super.onCreate();

        mDelivery = new Handler(Looper.getMainLooper());

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        videoClick();
        //被系统杀掉后不重启，以免再次下载
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void videoClick() {
        if (isDownloading) {
            ToastUtils.show("正在下载中,请稍等");
            return;
        }
        if (isDownloaded) {
            // fileCache is non-null here because it is set together with isDownloaded; if the file
            // was deleted, both are reset and the code falls through to a new download.
            if (fileCache.exists()) {
                installApk(this, fileCache);
                return;
            } else {
                isDownloaded = false;
                fileCache = null;
            }
        }
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show("当前网络不可用");
            return;
        }
        // Without Wi-Fi the user is only warned; the download still starts.
        if (!NetworkUtils.isWifiConnected()) {
            ToastUtils.show("当前网络未连接WIFI");
        }
        downApk();
    }

    private void downApk() {
        isDownloading = true;
        DownloadUtils.getInstance().downAdApk(this, SQGameSDK.getInstance().adApkUrl, new DownloadUtils.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {

                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        isDownloaded = true;
                        isDownloading = false;
                        fileCache = file;
                        installApk(DownAdApkService.this, file);
                    }
                });

            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        isDownloaded = false;
                        isDownloading = false;
                        ToastUtils.show("下载失败请重试...");

                    }
                });
            }
        });
    }

    /**
     * The authority must match a FileProvider declared as the package name plus .fileProvider, or
     * getUriForFile throws. NEW_TASK is required because a Service context has no task of its own.
     */
    public static void installApk(Context context, File file) {
        // 通过Intent安装APK文件
        String authority = context.getPackageName() + ".fileProvider";

        Uri apkUri = FileProvider.getUriForFile(context, authority, file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

}
