/*
 * Full-screen ad activity that loops a video from the SDK URL and shows a countdown before
 * revealing the close button. initView looks up the views and starts playback, initListener wires
 * the close button and a touch handler on the video, and initData starts the CountdownHandler
 * ticks; the listener and tick code rely on the views found in initView. Touching the video starts
 * DownAdApkService, which owns the APK download. Closing or pressing back returns RESULT_OK to the
 * caller.
 */
package com.xz.gamesdk.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.service.DownAdApkService;
import com.xz.gamesdk.util.DownloadUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.io.File;

public class AdVideoActivity extends BaseActivity {

    private VideoView videoView;
    private ImageView timeBgIv, closeIv;
    private TextView timeTv;
    private CountdownHandler countdownHandler;
    private Handler mDelivery;
    /**
     * Countdown value: starting at 10, the text goes 9, 8 … 0, and the close button appears on the
     * tick after 0 is shown, about eleven seconds in.
     */
    private int count = 10;
    private boolean isDownloaded = false;
    private boolean isDownloading = false;
    private File fileCache;

    @Override
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView("activity_sq_ad_video");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        videoView = getView("vd_sav_view");
        timeBgIv = getView("iv_sav_time_bg");
        timeTv = getView("tv_sav_time");
        closeIv = getView("iv_sav_close");
        videoView.setVideoURI(Uri.parse(SQGameSDK.getInstance().adVideoUrl));

        MediaController mediaController = new MediaController(this);
        // The controller is attached but hidden, so no playback controls appear over the ad.
        mediaController.setVisibility(View.GONE);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Looping keeps the ad playing until the user leaves; start runs once the stream
                // is prepared.
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        });

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initListener() {
        setOnClick(closeIv);
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the event unconsumed; every touch event, including moves
                // and releases, calls videoClick, and repeats while the service downloads only
                // show its wait message.
                videoClick();
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        mDelivery = new Handler(Looper.getMainLooper());
        countdownHandler = new CountdownHandler();
        // First tick comes one second after setup; each tick reschedules the next until count
        // reaches 0.
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        // Ids are resolved by resource name at runtime, matching how initView finds the views.
        if (id == getViewId("iv_sav_close")) {
            Intent intent = new Intent();
            // MinGameActivity waits for RESULT_OK to schedule its next timed interruption; back
            // press returns the same result.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops pending ticks so the handler does not touch the views after the activity is gone.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void videoClick() {
        startService(new Intent(AdVideoActivity.this, DownAdApkService.class));
    }

    /**
     * Same flow as DownAdApkService.downApk but with a fixed URL and this activity's own flags;
     * results are posted to mDelivery, which exists only after initData.
     */
    private void downApk() {
        isDownloading = true;
        DownloadUtils.getInstance().downAdApk(this,
                "https://downloads.example/apk/ad_app.apk", new DownloadUtils.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {

                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {
                                isDownloaded = true;
                                isDownloading = false;
                                fileCache = file;
                                installApk(file);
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
     * Same intent as DownAdApkService.installApk, built with this activity as the context.
     */
    private void installApk(File file) {
        // 通过Intent安装APK文件
        String authority = getPackageName() + ".fileProvider";

        Uri apkUri = FileProvider.getUriForFile(this, authority, file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /**
     * Inner handler that reads and decrements the activity's count field and updates its views on
     * each tick.
     */
    class CountdownHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any exception is logged; if it happens before the reschedule, the countdown simply
            // stops.
            try {
                if (msg.what == 0) {
                    if (count > 0) {
                        count--;
                        timeTv.setText(String.valueOf(count));
                        countdownHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        timeBgIv.setVisibility(View.GONE);
                        timeTv.setVisibility(View.GONE);
                        closeIv.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
