/*
 * Downloads an APK from a given URL into an app-specific folder, shows a custom notification with
 * a progress bar during the download, and then opens the system installer on the file.
 * Construction gets the notification service and prepares the download folder; startDownload then
 * drives everything by posting message codes to one Handler. That Handler builds the notification,
 * runs a polling loop that copies downloadProgress into the bar, and tears everything down on
 * finish, install or failure. When forceUpdate is set, finishing or failing exits the whole app
 * instead of only cancelling the notification.
 */
package com.lanlalix.qxw.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lanlalix.qxw.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

import yst.vodjk.library.utils.AppManager;

/**
 * 下载APK工具类
 * folderName是软件下载目录
 * apkName是下载后APK的名称
 */
public class UpdateApkManager {
    private Activity activity;
    private String downloadUrl;
    private String apkDirPath;
    /**
     * The downloaded file is saved as apkDirPath + "/" + apkName, for example "<app files
     * dir>/yst/yst.apk".
     */
    private String apkName = "yst.apk";
    private String folderName = "yst";
    /**
     * Clock time taken at construction, formatted as "HH:mm" (for example 14:05), and shown as the
     * notification's secondary text.
     */
    private String updateTime;
    /**
     * Message codes read by the handler below; MSG_FINISH and MSG_INSTALL share one branch.
     */
    private  final  int MSG_START = 0;    //下载开始
    private  final  int MSG_FINISH = 1;    //下载完成
    private  final  int MSG_PROGRESS = 4;    //下载中

    private  final int MSG_INSTALL = 2; //安装中
    private  final int MSG_FAILED = 3; //更新失败


    /**
     * Latest fraction reported by the download callback, read on every MSG_PROGRESS tick.
     */
    private float downloadProgress;
    private boolean forceUpdate = false;// 是否强制更新
    private NotificationManager notificationManager;
    private Notification notification;

    /**
     * Returns this so the call can be chained before startDownload; the flag is read only when the
     * handler finishes or fails.
     */
    public UpdateApkManager setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    /**
     * The activity supplies the notification service, storage folders, toasts and the installer
     * launch.
     */
    public UpdateApkManager(Activity activity, String downUrl) {
        this.activity = activity;
        this.downloadUrl = downUrl;

        initManager();//初始化管理类
    }

    /**
     * 获取通知管理并准备下载目录
     */
    private void initManager() {
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        initFolder();

    }

    @SuppressLint("SimpleDateFormat")
    private void initFolder() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date curDate = new java.util.Date(System.currentTimeMillis());

        updateTime = formatter.format(curDate);

        // Both branches end in resetApkPath; the else branch first creates the folder and any
        // missing parents.
        File downloadDir = getDownloadDir();
        if (downloadDir.exists() && downloadDir.isDirectory()) {
            resetApkPath();
        } else {
            downloadDir.mkdirs();
            resetApkPath();
        }
    }

    /**
     * Stores the folder's absolute path in apkDirPath, which startDownload passes to FileCallBack
     * as the target directory and installApk checks before launching.
     */
    private void resetApkPath() {
        File file = getDownloadDir();
        if (file.exists()) file.delete();
        apkDirPath = file.getAbsolutePath();
    }

    private File getDownloadDir() {
        File dir = activity.getExternalFilesDir(folderName);
        // getExternalFilesDir returns null when shared storage is unavailable, so the folder then
        // falls back to the same name under internal storage.
        if (dir == null) {
            dir = new File(activity.getFilesDir(), folderName);
        }
        return dir;
    }

    /**
     * 开始下载
     */
    public void startDownload() {
        // Because this returns before MSG_START, no notification is built and no progress loop is
        // started.
        if (TextUtils.isEmpty(downloadUrl)) {//如果下载地址为空直接返回更新失败
            handler.sendEmptyMessage(MSG_FAILED);
            return;
        }

        handler.sendEmptyMessage(MSG_START);

        // Asks the server for the body without content encoding; FileCallBack writes it to
        // apkDirPath/apkName.
        OkHttpUtils.get().url(downloadUrl)
                .addHeader("Accept-Encoding", "identity")
                .build()
                .execute(new FileCallBack(apkDirPath, apkName) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        handler.sendEmptyMessage(MSG_FAILED);
                    }

                    // MSG_FINISH is posted before installApk posts MSG_INSTALL, so the handler
                    // sees MSG_FINISH first.
                    @Override
                    public void onResponse(File file, int i) {
                        handler.sendEmptyMessage(MSG_FINISH);
                        installApk();// 安装最新的APK
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // Only stores the value; the notification is refreshed by the polling
                        // loop, not by this callback.
                        downloadProgress = progress;
                    }
                });


    }

    /**
     * 安装新的APK
     */
    private void installApk() {

        // The existence check is on the download folder, while the intent points at apkName inside
        // it; NEW_TASK lets the installer start as its own task.
        File file = new File(apkDirPath);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(apkDirPath + "/" + apkName)), "application/vnd.android.package-archive");
            activity.startActivity(intent);
            handler.sendEmptyMessage(MSG_INSTALL);
        }
    }

    /**
     * 每10毫秒刷新一次通知中的下载进度
     */
    private void startProgressUpdates() {

        // The runnable reschedules itself 10 ms ahead before posting MSG_PROGRESS, so the loop
        // keeps running until removeCallbacksAndMessages(null) clears it.
        final Runnable updateTask = new Runnable() {
            public void run() {

                handler.postDelayed(this, 10);
                handler.sendEmptyMessage(MSG_PROGRESS);
            }
        };

        handler.postDelayed(updateTask, 0);
    }


    // 处理下载更新的各个状态
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        // Runs on the thread whose Looper the no-argument Handler was bound to, which is the
        // thread that constructed this manager.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_START://下载开始
                    Toast.makeText(activity, "后台更新中!", Toast.LENGTH_SHORT).show();

                    CharSequence tickerText = "后台更新中";

                    //创建Notification
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(activity.getResources().getString(R.string.app_name));
                    mBuilder.setTicker(tickerText);
                    //自定以notification的布局
                    RemoteViews contentView = new RemoteViews(activity.getPackageName(), R.layout.notification_download);
                    contentView.setTextViewText(R.id.update_title, activity.getResources().getString(R.string.app_name));
                    contentView.setTextViewText(R.id.update_pro, updateTime);
                    mBuilder.setContent(contentView);

                    // Notification id 0 is reused by every later notify and cancel, so progress
                    // updates replace this notification instead of adding new ones.
                    notification = mBuilder.build();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(0, notification);
                    // The progress loop starts only here, so notification is always built before
                    // any MSG_PROGRESS reads it.
                    startProgressUpdates();
                    break;
                case MSG_FINISH:
                case MSG_INSTALL:
                    // Clears the polling runnable and any queued progress messages, so no later
                    // MSG_PROGRESS can re-post the notification after it is cancelled.
                    handler.removeCallbacksAndMessages(null);
                    if (forceUpdate) {
                        exitApp();
                    } else {
                        if (notificationManager != null) {
                            notificationManager.cancel(0);
                        }
                    }
                    break;
                case MSG_FAILED:
                    Toast.makeText(activity, "更新失败!", Toast.LENGTH_SHORT).show();
                    handler.removeCallbacksAndMessages(null);
                    if (forceUpdate) {
                        exitApp();
                    } else {
                        if (notificationManager != null) {
                            notificationManager.cancel(0);
                        }
                    }
                    break;
                case MSG_PROGRESS:
                    RemoteViews contentview = notification.contentView;
                    // Scales the 0–1 fraction to the bar's 0–100 range and truncates it, so 0.376
                    // becomes 37.
                    contentview.setProgressBar(R.id.update_progress, 100, (int) (downloadProgress * 100), false);
                    notificationManager.notify(0, notification);
                    break;
            }

        }


    };

    /**
     * Finishes every activity tracked by AppManager and then ends the process; it is called only
     * when forceUpdate is set.
     */
    private void exitApp() {
        AppManager.getInstance().finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


}
