// Stand-in for RongCloud push (io.rong.push.notification.PushNotificationMessage): an offline push.
package io.rong.push.notification;

/**
 * Nothing sets these fields, so each getter gives null; RongCloud's class carries the push's
 * values.
 */
public class PushNotificationMessage {
    private String pushTitle;
    private String pushContent;
    private String targetId;

    public String getPushTitle() {
        return pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getTargetId() {
        return targetId;
    }
}
