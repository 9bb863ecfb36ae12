package com.norrator.ebabydemo.rongyun;

import android.content.Context;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * A RongCloud push receiver that reports each arriving notification as handled and each click as
 * not handled, leaving click handling to the push library.
 */
public class RongtyunNotificationReceiver extends PushMessageReceiver {
    public RongtyunNotificationReceiver() {
    }

    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage message) {
        return true;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage message) {
        return false;
    }
}
