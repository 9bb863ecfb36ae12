// Stand-in for RongCloud IM kit (io.rong.imkit.RongIM): the kit's entry point over the in-process
// client of io.rong.imlib.RongIMClient; chats open the app's conversation screen through its
// rong://<package>/conversation/<type> intent filter.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    public enum SentMessageErrorCode {
        UNKNOWN,
        NOT_IN_DISCUSSION,
        NOT_IN_GROUP,
        REJECTED_BY_BLACKLIST
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    private static final RongIM INSTANCE = new RongIM();

    private UserInfo currentUserInfo;
    private boolean messageAttachedUserInfo;
    private OnSendMessageListener sendMessageListener;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        RongIMClient.getInstance().putUserInfo(userInfo);
    }

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongIMClient.getInstance().putUserInfo(userInfo);
    }

    public UserInfo getUserInfo(String userId) {
        return RongIMClient.getInstance().getUserInfo(userId);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /**
     * Sends through the client; the send listener may change or drop (null) the message, and hears
     * the result. The current user's info rides along when attaching is on.
     */
    public void sendMessage(Message message, String pushContent, String pushData, final RongIMClient.SendMessageCallback callback) {
        final OnSendMessageListener listener = sendMessageListener;
        if (listener != null) {
            message = listener.onSend(message);
            if (message == null) {
                return;
            }
        }
        if (messageAttachedUserInfo && currentUserInfo != null && message.getContent() != null) {
            message.getContent().setUserInfo(currentUserInfo);
        }
        final Message sent = message;
        RongIMClient.getInstance().sendMessage(message, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer messageId) {
                if (listener != null) {
                    listener.onSent(sent, null);
                }
                if (callback != null) {
                    callback.onSuccess(messageId);
                }
            }

            @Override
            public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                if (listener != null) {
                    // Every failure reports UNKNOWN here; the kit maps the client's error code to
                    // the matching value, such as NOT_IN_GROUP or REJECTED_BY_BLACKLIST.
                    listener.onSent(sent, SentMessageErrorCode.UNKNOWN);
                }
                if (callback != null) {
                    callback.onError(messageId, errorCode);
                }
            }
        });
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
