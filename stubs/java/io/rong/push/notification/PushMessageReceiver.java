// Stand-in for RongCloud push (io.rong.push.notification.PushMessageReceiver): receiver of offline
// IM pushes; no push service reaches this machine, so broadcasts carry no push and are ignored.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    /**
     * Empty here, while the real receiver dispatches pushes to these callbacks.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);
}
