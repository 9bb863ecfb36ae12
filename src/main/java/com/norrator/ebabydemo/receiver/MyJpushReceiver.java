/*
 * Receives JPush broadcast intents, logs each action together with its formatted extras, and then
 * dispatches on the action string. Registration events are only logged. Custom messages log their
 * title, alert and extras and then make sure a high-importance notification channel exists.
 * Notification-opened events go to their own handler, and any other action is logged as unhandled.
 */
package com.norrator.ebabydemo.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrator.ebabydemo.utils.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJpushReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras() can return null, so an intent without extras is read as an empty bundle.
        Bundle bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        // The extras are formatted and logged before dispatch, so every intent that arrives is
        // recorded whatever its action.
        Logger.logError(TAG + "onReceive - " + intent.getAction() + ", extras: " + formatExtras(bundle, context));

        // The constant is compared first, so an intent with a null action falls through to the
        // final else instead of throwing.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            //接受Registration Id消息
            Logger.logError("MyReceiver"+"JPush用户注册成功");

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Logger.logError("MyReceiver"+"接受到推送下来的自定义消息");
            handleMessage(context,bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Logger.logError("MyReceiver"+"用户点击打开了通知");
            handleNotificationOpened(context,bundle);
        } else {
            Logger.logError("MyReceiver"+"Unhandled intent - " + intent.getAction());
        }
    }

    private void handleMessage(Context context, Bundle bundle) {
         // getString returns null for a missing key, and this just logs "null" in that case.
         Logger.logError("MyReceiver"  +" title : " + bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
         Logger.logError(TAG + "message : " + bundle.getString("cn.jpush.android.ALERT"));
         Logger.logError(TAG + "extras : " + bundle.getString("cn.jpush.android.EXTRA"));

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26 (O), so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel notificationChannel = new NotificationChannel("PUSH_NOTIFY_ID",
                    "PUSH_NOTIFY_NAME",NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null){
                // Creating a channel whose id is already registered does not create a duplicate,
                // so this can run for every message.
                notificationManager.createNotificationChannel(notificationChannel);
            }

        }


    }
    private void handleNotificationOpened(Context context, Bundle bundle) {
    }
    // 打印所有的 intent extra 数据
    private static String formatExtras(Bundle bundle,Context context) {
        StringBuilder sb = new StringBuilder();
        // Each extra becomes one line; the keys below are special-cased because they hold an int,
        // a boolean or a JSON string instead of plain values.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // TextUtils.isEmpty is also true for null, so an absent or empty EXTRA is logged
                // and adds no line.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.logError(TAG + "This message has no Extra data");
                    continue;
                }
                try {
                    //json 数据解析
                    JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + jsonObject.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // When the JSON is malformed, this key adds nothing to the output, and
                    // formatting goes on with the other keys.
                    Logger.logError(TAG + "Get message extra JSON error!");
                }
            } else {
                // The untyped get is used here, and string concatenation turns the value into
                // text.
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }
}
