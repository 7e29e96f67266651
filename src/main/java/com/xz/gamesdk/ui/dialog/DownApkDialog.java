/*
 * Forced-update dialog that cannot be cancelled. The update button downloads the APK from the
 * given URL, shows progress in the bar, and opens the installer when the download is done; the
 * exit button dismisses the dialog and quits through ExitDialog.exitGame. Every download callback
 * is posted to the main looper before it touches views or fields. isDownloading stops a second
 * start while one is running, and fileCache lets a later tap install the finished file again
 * without downloading.
 */
package com.xz.gamesdk.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xz.gamesdk.service.DownAdApkService;
import com.xz.gamesdk.util.DownloadUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.io.File;

/**
 * 强制更新对话框：下载新版本APK并安装
 */
public class DownApkDialog extends BaseDialog {

    private String url;
    private ProgressBar progressBar;
    private TextView updateTv;
    /**
     * Main-thread handler; each listener callback goes through it, so view and flag changes run on
     * the UI thread.
     */
    private Handler mDelivery = new Handler(Looper.getMainLooper());
    private boolean isDownloading = false;
    private File fileCache;

    public DownApkDialog(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    protected void initView() {
        setContentView("dialog_sq_down_apk");
        progressBar = (ProgressBar) getView("pb_sda_progress");
        updateTv = (TextView) getView("tv_sda_update");
    }

    @Override
    protected void initListener() {
        setOnClick(updateTv);
        setOnClick(getView("tv_sda_exit"));
    }

    @Override
    protected void initData() {
        // Back key and outside taps cannot close the dialog, so the player must update or exit.
        setCancelable(false);
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == getViewId("tv_sda_update")) {
            if (isDownloading) {
                ToastUtils.show("正在下载中,请稍等");
            } else if (fileCache != null && fileCache.exists()) {
                DownAdApkService.installApk(context, fileCache);
            } else {
                downApk();
            }
        } else if (id == getViewId("tv_sda_exit")) {
            dismiss();
            ExitDialog.exitGame(context);
        }
    }

    private void downApk() {
        // Set before the download starts, so a quick second tap only gets the wait toast.
        isDownloading = true;
        progressBar.setVisibility(View.VISIBLE);
        updateTv.setText("下载中...");
        DownloadUtils.getInstance().downAdApk(context, url, new DownloadUtils.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared and the file cached before installing, so tapping again after
                        // leaving the installer reinstalls without a download.
                        isDownloading = false;
                        fileCache = file;
                        updateTv.setText("立即安装");
                        DownAdApkService.installApk(context, file);
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(progress);
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        // Restores the button text; fileCache stays unset, so the next tap
                        // downloads again.
                        isDownloading = false;
                        updateTv.setText("立即更新");
                        ToastUtils.show("下载失败请重试...");
                    }
                });
            }
        });
    }
}
