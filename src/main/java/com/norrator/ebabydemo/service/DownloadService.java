/*
 * Downloads a file from the URL passed in the start intent, shows its progress in a notification
 * and then opens the package installer on the result. onStartCommand reads the URL and starts an
 * OkHttpUtils GET, and that request's callback does the rest. onBefore posts a connecting
 * notification and creates the builder, inProgress updates that same builder under notification id
 * 0, and onResponse or onError remove the notification and clear BaseApplication.apkDownloading.
 * The builder and the manager are shared fields, so progress can only show once onBefore has run.
 */
package com.norrator.ebabydemo.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseApplication;
import com.norrator.ebabydemo.callback.FileDownloadCallback;
import com.norrator.ebabydemo.utils.Logger;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class DownloadService extends Service {


    /**
     * Created in showConnectingNotification and reused by every progress update; it stays null
     * until the request's onBefore fires.
     */
    private NotificationCompat.Builder notificationBuilder;
    private String apkUrl;
    private NotificationManager notificationManager;
    private static final CharSequence channelName = "app_update_channel";
    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched once here because every callback in downloadApk posts or removes notifications
        // through it.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no URL, so the service stops itself and asks not to be restarted.
        if(intent==null){
            stopSelf();
            return START_NOT_STICKY;
        }
        //获取下载链接
        apkUrl = intent.getStringExtra("apkUrl");
        Logger.logError("downloadUrl=" + apkUrl);
        // 开始下载APK文件
        downloadApk(apkUrl);
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void downloadApk(String url){
        // The callback saves the response body under the external storage root with a fixed file
        // name, whatever the URL is.
        OkHttpUtils.get().url(url).build()
                .execute(new FileDownloadCallback(Environment.getExternalStorageDirectory().getAbsolutePath(),"gson-2.2.1.jar") {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    public void onResponse(Object response, int id) {
                        // 下载对象File文件
                        parseFile((File) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On Android O and later, deleting the channel also removes its
                        // notifications; older versions have no channels, so notification 0 is
                        // cancelled directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            notificationManager.deleteNotificationChannel("app_update_id");
                        }else {
                            notificationManager.cancel(0);
                        }
                        // apkDownloading is set true while progress arrives and false once the
                        // download ends, whether it succeeds or fails.
                        BaseApplication.apkDownloading = false;
                    }

                    @RequiresApi(api = Build.VERSION_CODES.O)
                    public void parseFile(File file, int id) {
                        BaseApplication.apkDownloading = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            String Id = "app_update_id";
                            notificationManager.deleteNotificationChannel(Id);
                        }else {
                            notificationManager.cancel(0);
                        }
                        installApk(DownloadService.this,id, file);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // 四舍五入获得到当前的进度
                        final int upgradeProgress = Math.round(progress * 100);
                        //更新状态
                        BaseApplication.apkDownloading = true;

                        // Progress that arrives before showConnectingNotification has built the
                        // builder is dropped rather than shown.
                        if (notificationBuilder != null) {
                            notificationBuilder.setContentTitle("正在下载：").setContentText(upgradeProgress + "%")
                                    .setProgress(100, upgradeProgress, false).setWhen(System.currentTimeMillis());
                            Notification notification = notificationBuilder.build();
                            // FLAG_ONLY_ALERT_ONCE keeps each repeated notify under id 0 from
                            // sounding or vibrating again.
                            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
                            notificationManager.notify(0, notification);
                        }
                    }
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // Runs before the request is sent, so the builder exists by the first
                        // progress update.
                        showConnectingNotification();
                    }
                });
    }

    private void showConnectingNotification() {
        // Channels only exist from Android O; this id must match the one the builder and the
        // cleanup code in downloadApk use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "app_update_id",
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(false);
            channel.enableLights(false);
            notificationManager.createNotificationChannel(channel);
        }
        // Replaces any earlier builder, so a second download reuses notification id 0 and the same
        // channel.
        notificationBuilder = new NotificationCompat.Builder(this,"app_update_id");
        notificationBuilder.setContentTitle("开始下载").setContentText("正在连接服务器")
                .setSmallIcon(R.mipmap.iconbaby)
                .setOngoing(true)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        notificationManager.notify(0, notificationBuilder.build());
    }

    public static void installApk(Context context,int id, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = context.getApplicationInfo().packageName + ".FileProvider";
            uri = FileProvider.getUriForFile(context, authority, file);
        } else {
            uri = Uri.fromFile(file);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The installer reads the content URI through this temporary grant; NEW_TASK is required
        // because a Service context has no task of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
