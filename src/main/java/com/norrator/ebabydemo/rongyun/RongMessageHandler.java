package com.norrator.ebabydemo.rongyun;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.ConversationActivity;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.UserConfig;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongMessageHandler implements RongIM.OnSendMessageListener, RongIMClient.ConnectionStatusListener, RongIMClient.OnReceiveMessageListener {

    private static RongMessageHandler instance;//单例
    /**
     * Static and shared; init() overwrites it on every call, even after the instance exists.
     */
    private static Context appContext;//上下文

    @Override
    public boolean onReceived(Message message, int i) {
        // With notices turned off, nothing is posted and false is returned.
        if (!UserConfig.getInstance().isMessageNotice()) return false;
        Logger.logError("message   "+message +"   i "+ i);
        MessageContent messageContent = message.getContent();
        // The text is the "content" value taken from the JSON form of the message content.
        String content = JsonUtils.getJsonValue(JsonUtils.toJson2(message.getContent()), "content");
        // The sender name comes from user info attached to the message; when there is none,
        // getName throws inside the try and the catch returns false.
        UserInfo userInfo = messageContent.getUserInfo();
        String name;
        try {
             name = userInfo.getName();

            NotificationManager notificationManager =
                    (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                NotificationChannel notificationChannel = new NotificationChannel("PUSH_NOTIFY_ID",
                        "PUSH_NOTIFY_NAME", NotificationManager.IMPORTANCE_HIGH);
                if (notificationManager != null){
                    notificationManager.createNotificationChannel(notificationChannel);
                }

            }

            // This channel id must match the channel created above, or posting fails on API 26 and
            // above.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext,"PUSH_NOTIFY_ID");


            Intent intent = new Intent(appContext, ConversationActivity.class);
            // NEW_TASK is required because the activity is started from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri.Builder uriBuilder = Uri.parse("rong://" + appContext.getPackageName()).buildUpon();
            uriBuilder.appendPath("conversation")
                    .appendPath(message.getConversationType().getName())
                    .appendQueryParameter("targetId",  message.getTargetId())
                    .appendQueryParameter("title",  name);
            Uri data = uriBuilder.build();
            intent.setData(data);



            //获取pendingIntent，点击的时候启动
            PendingIntent mPendingIntent = PendingIntent.getActivity(appContext, 0, intent, 0);

            //创建一个Notification
            builder.setContentTitle(name)
                       .setContentIntent(mPendingIntent)
                         .setContentText(content)
                    .setTicker("通知内容")
                    .setWhen(java.lang.System.currentTimeMillis())
                    .setSmallIcon(R.drawable.logo)
                    .setChannelId("PUSH_NOTIFY_ID")
                    .setDefaults(Notification.DEFAULT_ALL);

            Notification mNotification =builder.build();
            //点击后自动取消
            mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            if (notificationManager != null){
                // The id is always 1, so each new message notification replaces the previous one.
                notificationManager.notify(1, mNotification);
            }
        }catch (Exception e){
            // Any failure during the build or post is swallowed and reported as not handled.
            return false;
        }
        return true;
    }

    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {

    }

    @Override
    public Message onSend(Message message) {
        return message;
    }

    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        return false;
    }

    /**
     * 初始化
     *
     * @param context application context
     */
    public static void init(Context context) {
        // The context is stored before the singleton check, so the latest context passed in is the
        // one notifications use.
        appContext = context;
        if (instance == null) {
            synchronized (RongMessageHandler.class) {
                if (instance == null) {
                    instance = new RongMessageHandler(context);
                }
            }
        }
    }

    /**
     * Construction registers the listeners, so RongIM must already be initialized when init()
     * first runs.
     */
    private RongMessageHandler(Context context) {
        appContext = context;
        registerListeners();
    }

    private void registerListeners() {
        RongIM.setOnReceiveMessageListener(this);//设置消息接收监听器。
        RongIM.getInstance().setSendMessageListener(this);//设置发送消息的监听器。
        RongIM.setConnectionStatusListener(this);
    }

}
