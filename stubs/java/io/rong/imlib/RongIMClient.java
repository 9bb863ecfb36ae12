// Stand-in for RongCloud IM (io.rong.imlib.RongIMClient): an in-process IM client. Connecting
// succeeds on this machine, conversations and the user cache live in memory, and a message sent to
// the user connected in this process is handed to the receive listener.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIMClient {

    /**
     * Three codes only, of the many the SDK defines; only RC_NET_CHANNEL_INVALID is ever passed
     * here, from sendMessage.
     */
    public enum ErrorCode {
        RC_CONN_USER_OR_PASSWD_ERROR,
        RC_NET_CHANNEL_INVALID,
        UNKNOWN
    }

    public static abstract class ConnectCallback {
        /** userId: the user the token belongs to. */
        public abstract void onSuccess(String userId);

        public abstract void onTokenIncorrect();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        /**
         * Only four states; the SDK's enum also has others, such as NETWORK_UNAVAILABLE and
         * KICKED_OFFLINE_BY_OTHER_CLIENT, none of which are reported here.
         */
        enum ConnectionStatus {
            CONNECTED,
            CONNECTING,
            DISCONNECTED,
            TOKEN_INCORRECT
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /** Told when the held conversations change (used by the conversation list). */
    public interface ConversationsObserver {
        void onConversationsChanged();
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private OnReceiveMessageListener receiveListener;
    private ConnectionStatusListener connectionStatusListener;
    private final Map<String, UserInfo> userCache = new LinkedHashMap<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, List<Message>> messages = new LinkedHashMap<>();
    private final List<ConversationsObserver> observers = new ArrayList<>();
    private int messageIds;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * The stand-in IM service knows a token as the user id it ends with ("im-token-1" is user "1";
     * a token without '-' is the id itself); an empty token is refused. Callbacks come on the main
     * thread.
     */
    public static void connect(final String token, final ConnectCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                    return;
                }
                String userId = token.substring(token.lastIndexOf('-') + 1);
                synchronized (INSTANCE) {
                    INSTANCE.currentUserId = userId;
                }
                INSTANCE.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }
        });
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        INSTANCE.receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        INSTANCE.connectionStatusListener = listener;
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void logout() {
        synchronized (this) {
            currentUserId = null;
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(newStatus);
        }
    }

    public synchronized void putUserInfo(UserInfo info) {
        if (info != null && info.getUserId() != null) {
            userCache.put(info.getUserId(), info);
        }
    }

    public synchronized UserInfo getUserInfo(String userId) {
        return userCache.get(userId);
    }

    /** Held conversations, latest first. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>(conversations.values());
        java.util.Collections.reverse(list);
        return list;
    }

    /** Messages of one conversation, oldest first. */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = messages.get(key(type, targetId));
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    public synchronized void addConversationsObserver(ConversationsObserver observer) {
        observers.add(observer);
    }

    public synchronized void removeConversationsObserver(ConversationsObserver observer) {
        observers.remove(observer);
    }

    /**
     * Sends a message as the connected user. It is kept in its conversation; when the target is the
     * user connected in this process, it is also received: kept and handed to the receive listener
     * on the main thread.
     */
    public void sendMessage(final Message message, final SendMessageCallback callback) {
        final String sender = getCurrentUserId();
        final int id;
        synchronized (this) {
            id = ++messageIds;
        }
        if (sender == null) {
            if (callback != null) {
                callback.onError(id, ErrorCode.RC_NET_CHANNEL_INVALID);
            }
            return;
        }
        message.setSenderUserId(sender);
        message.setSentTime(System.currentTimeMillis());
        keep(message);
        if (callback != null) {
            callback.onSuccess(id);
        }
        if (sender.equals(message.getTargetId())) {
            final Message received = Message.obtain(sender, message.getConversationType(), message.getContent());
            received.setSenderUserId(sender);
            received.setSentTime(message.getSentTime());
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    // a message to oneself sits in the same conversation once
                    if (receiveListener != null) {
                        receiveListener.onReceived(received, 0);
                    }
                }
            });
        }
    }

    private void keep(Message message) {
        List<ConversationsObserver> toTell;
        synchronized (this) {
            String key = key(message.getConversationType(), message.getTargetId());
            Conversation conversation = conversations.remove(key);
            if (conversation == null) {
                conversation = new Conversation(message.getConversationType(), message.getTargetId());
            }
            UserInfo info = userCache.get(message.getTargetId());
            conversation.setConversationTitle(info != null ? info.getName() : message.getTargetId());
            conversation.setLatestMessage(message.getContent());
            conversation.setSentTime(message.getSentTime());
            conversations.put(key, conversation);
            List<Message> list = messages.get(key);
            if (list == null) {
                list = new ArrayList<>();
                messages.put(key, list);
            }
            list.add(message);
            toTell = new ArrayList<>(observers);
        }
        for (final ConversationsObserver observer : toTell) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    observer.onConversationsChanged();
                }
            });
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }
}
