/*
 * Keeps the signaling link for one channel session: it resolves the configured host:port into a
 * shuffled list of server IPs, tries them one at a time through the shared BinClient, and joins
 * the channel once a socket is up. start and reconnect feed connectToNextServer. A Timer restarts
 * an attempt that is still connecting when its delay runs out, and onSocketFailed moves on to the
 * next IP. Once connected, device info is sent and then the channel is joined. Incoming messages
 * are split by onMessage into server requests and notifications, decoded by type and passed to
 * SignalListener; outgoing SDP, candidates and status are sent through the brokers on the
 * TaskRunner.
 */
package com.taldato.bailingvideo.engine.signal;

import android.os.Build;
import android.text.TextUtils;

import com.taldato.bailingvideo.SdkHolder;
import com.taldato.bailingvideo.engine.binstack.protocol.SignalSession;
import com.taldato.bailingvideo.engine.binstack.protocol.message.MessageType;
import com.taldato.bailingvideo.engine.binstack.protocol.message.ResponseStatus;
import com.taldato.bailingvideo.engine.binstack.protocol.message.ServerRequest;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalMessage;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalRequest;
import com.taldato.bailingvideo.engine.binstack.client.BinClient;
import com.taldato.bailingvideo.engine.binstack.client.transport.MessageDispatcher;
import com.taldato.bailingvideo.engine.binstack.client.transport.SnifferCallback;
import com.taldato.bailingvideo.engine.binstack.client.transport.SocketCallback;
import com.taldato.bailingvideo.engine.binstack.client.transport.StreamSocket;
import com.taldato.bailingvideo.engine.binstack.client.broker.ChannelBroker;
import com.taldato.bailingvideo.engine.binstack.client.broker.DeviceInfoBroker;
import com.taldato.bailingvideo.engine.binstack.client.broker.ExchangeBroker;
import com.taldato.bailingvideo.engine.binstack.client.broker.TransferBroker;
import com.taldato.bailingvideo.engine.binstack.sniffer.IdGenerator;
import com.taldato.bailingvideo.engine.binstack.sniffer.SnifferLog;
import com.taldato.bailingvideo.engine.binstack.sniffer.TaskRunner;
import com.taldato.bailingvideo.engine.context.EngineConfig;
import com.blink.IceCandidate;
import com.blink.SessionDescription;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SignalTransferManager implements SocketCallback, SnifferCallback {

    public BinClient socketClient;
    /**
     * Static, so the certificate stream, server URL and rejoining flag are shared by every
     * instance rather than held per manager.
     */
    public static InputStream certStream;
    public static String cmpServerUrl = "";
    public static boolean rejoining = false;
    StreamSocket connection;
    private String userId;
    private String token;
    private String userName;
    private String channelId;
    /**
     * Work queue of IPs still to try in the current round; connectToNextServer removes its head,
     * so each address is tried at most once per round.
     */
    private List<String> serverIps = new ArrayList<String>();
    private int serverPort = 0;
    private String serverIp = "";
    /**
     * Shuffled snapshot of the last successful DNS lookup, kept so reconnect can refill serverIps
     * without resolving again.
     */
    private List<String> resolvedIps = new ArrayList<String>();
    private SignalListener listener;
    private ChannelBroker channelBroker;
    private DeviceInfoBroker deviceInfoBroker;
    private ExchangeBroker exchangeBroker;
    private TransferBroker transferBroker;
    private final TaskRunner executor;
    private static String sdkVersion = "1.0";
    private static String configVersion = "0";
    private static String platformType = "1";
    private static String osVersion = "";
    private static String deviceModel = "";
    Timer retryTimer = null;
    int retryIndex = 0;

    /**
     * Delay in ms before a still-connecting attempt is abandoned; retryIndex moves forward after
     * each attempt and stops at the last entry, so the first wait is 2000 ms and every later one
     * 3000 ms.
     */
    long[] retryDelays = {2000, 3000, 3000, 3000};

    /**
     * Builds the brokers before starting the executor, so Runnables queued by the send methods
     * always find them set.
     */
    public SignalTransferManager(SignalListener signalListener, TaskRunner executor) {
        this.executor = executor;
        socketClient = BinClient.getInstance();
        listener = signalListener;

        initBrokers();
        executor.start();
    }

    private void initBrokers() {
        // The channel and transfer brokers get the listener so they can report results themselves;
        // the device-info and exchange brokers only send.
        channelBroker = new ChannelBroker(listener);
        deviceInfoBroker = new DeviceInfoBroker();
        exchangeBroker = new ExchangeBroker();
        transferBroker = new TransferBroker(listener);
    }

    public String getUserId(){
        return this.userId;
    }

    /**
     * 开启信令传输通道
     */
    public void start(String userId, String userName, String token, String channelId) {
        this.userId = userId;
        EngineConfig.AppConfig.userId = userId;
        this.token = token;
        this.channelId = channelId;

        rejoining = false;
        this.userName = userName;
        parseServerUrl();
        connectToNextServer();
    }

    /**
     * Sets rejoining so joinChannel sends flag 1. It refills the queue from the cached lookup
     * instead of calling parseServerUrl, so no new DNS lookup is done.
     */
    public void reconnect() {
        rejoining = true;
        serverIps.clear();
        serverIps.addAll(resolvedIps);
        connectToNextServer();
    }

    /**
     * Splits cmpServerUrl at ':' into host and port, so "h:9000" gives host "h" and port 9000. If
     * there is no colon, str[0] is already stored when str[1] throws, so the whole string is
     * resolved as the host and serverPort keeps its old value. An empty URL returns before
     * resolveHosts, leaving serverIps untouched.
     */
    private void parseServerUrl() {
        if (TextUtils.isEmpty(cmpServerUrl)) {
            SnifferLog.error("cmpServer url can not be null!");
            return;
        }
        String dns = "";
        try {
            String[] str = cmpServerUrl.split(":");
            dns = str[0];
            serverPort = Integer.valueOf(str[1]);
        } catch (Exception e) {
            e.printStackTrace();
            SnifferLog.errorTagged(SignalTransferManager.class.getSimpleName(),
                    "cmpServer url is in wrong format!");
        }
        resolveHosts(dns);
    }

    /**
     * Queued on the executor; channelId is read when the task runs, so a leaveChannel that runs
     * first makes it send an empty id.
     */
    public void sendStatus(int status) {
        executor.execute(new Runnable() {
            @Override
            public void run() {

                transferBroker.sendStatus(channelId, status);
            }
        });
    }

    /**
     * Like sendStatus, this is asynchronous and reads the current channelId at run time.
     */
    public void sendMediaInfo(String targetUserId, int screenIndex, int isStart, int isAudio) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                transferBroker.sendMediaInfo(channelId, targetUserId, screenIndex, isStart, isAudio);
            }
        });
    }

    /**
     * The queue is cleared before the lookup, so a failed lookup leaves it empty. The next
     * connectToNextServer then posts the "no serverIP" failure instead of reusing stale addresses.
     * Shuffling spreads the first attempts across the resolved servers.
     */
    private void resolveHosts(String dns) {
        try {
            serverIps.clear();
            for (InetAddress address : InetAddress.getAllByName(dns)) {
                serverIps.add(address.getHostAddress());
                SnifferLog.logInfo(SignalTransferManager.class.getSimpleName(), "serverIP：" + address.getHostAddress());
            }
            Collections.shuffle(serverIps);
            resolvedIps.clear();
            resolvedIps.addAll(serverIps);
        } catch (Exception e) {
            e.printStackTrace();
            SnifferLog.errorTagged(SignalTransferManager.class.getSimpleName(), "解析DSN失败！");
            EngineConfig.getInstance().getEventBus().post("event_connection_failed", 1048580, 3006);
        }
    }

    /**
     * Either starts a socket attempt to the next queued IP or, if the client is already connected,
     * goes straight to joinChannel. An empty queue posts a connection-failed event and stops. Any
     * retry after that comes from onSocketFailed or the timer.
     */
    private void connectToNextServer() {
        try {
            if (serverIps.size() == 0) {
                SnifferLog.errorTagged(SignalTransferManager.class.getSimpleName(), "no serverIP is available");
                EngineConfig.getInstance().getEventBus().post("event_connection_failed", 1048580, 6000);
                return;
            }
            serverIp = serverIps.remove(0);
            if (socketClient == null) {
                socketClient = BinClient.getInstance();
            }
            if (!socketClient.isConnected()) {
                // The StreamSocket is built once from certStream and reused on later attempts. If
                // certStream is null, null is passed to connect instead.
                if (connection == null && certStream != null) {
                    connection = new StreamSocket(null, certStream, "", "");
                }
                if (certStream == null) {
                    connection = null;
                }
                socketClient.connect(serverIp, serverPort, this,
                        this, connection);
                SnifferLog.infoTagged(SignalTransferManager.class.getSimpleName(),
                        "first time to connect!  serverIP:" + serverIp + " serverPort: " + serverPort);

                // Each attempt arms a watchdog with the current delay and then advances the index,
                // capped at the last slot.
                startRetryTimer(retryDelays[retryIndex]);
                if (retryIndex < retryDelays.length - 1) retryIndex += 1;
            } else {
                joinChannel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any earlier timer is cancelled first, so at most one retry is pending. Each call creates a
     * new Timer and therefore a new timer thread.
     */
    private void startRetryTimer(long delay) {
        try {
            SnifferLog.errorTagged(SignalTransferManager.class.getSimpleName(), "start timer----->");
            if (retryTimer != null) {
                retryTimer.cancel();
                retryTimer = null;
            }

            retryTimer = new Timer();
            retryTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Only an attempt still connecting is retried; a failed one was handled by onSocketFailed.
                    if (socketClient != null && !socketClient.isConnecting()) return;
                    // The stuck attempt is dropped before start runs again. start re-parses the
                    // URL and re-resolves DNS on this timer thread, and resets rejoining to false.
                    if (socketClient != null) {
                        socketClient.disconnect(false);
                        SnifferLog.logInfo(SignalTransferManager.class.getSimpleName(), "关闭socket通道！");
                    }
                    SnifferLog.errorTagged(SignalTransferManager.class.getSimpleName(), "try to disconnect the socket and retry to connect again!!");
                    start(userId, userName, token, channelId);
                }
            }, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on connect and on leave, so a pending retry cannot start a new attempt after either.
     */
    private void cancelRetryTimer() {
        if (retryTimer != null) {
            SnifferLog.errorTagged(SignalTransferManager.class.getSimpleName(), "cancel timer!!");
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    /**
     * Flag is 1 only after reconnect set rejoining; start and a timer-driven restart both send 0.
     */
    private void joinChannel() {
        int flag = 0;
        if (rejoining) {
            flag = 1;
        }
        channelBroker.join(token, channelId, flag, userName, userId);
        SnifferLog.infoTagged(SignalTransferManager.class.getSimpleName(),
                "join channel with channelId==" + channelId + "  status==" + flag);
    }

    /**
     * configVersion keeps its previous static value, "0" at first, when IdGenerator has no
     * non-empty blink_config_version. The OS release and model come from android.os.Build.
     */
    private void sendDeviceInfo() {
        if (!TextUtils.isEmpty(IdGenerator.getInstance().getValue("blink_config_version"))) {
            configVersion = IdGenerator.getInstance().getValue("blink_config_version");
        }
        sdkVersion = SdkHolder.getInstance().getVersion();
        osVersion = Build.VERSION.RELEASE + "";
        deviceModel = Build.MODEL + "";
        deviceInfoBroker.send(sdkVersion, configVersion, platformType, osVersion, deviceModel);
    }

    public void queryChannel() {
        channelBroker.requestEwbUrl(channelId);
    }

    /**
     * The timer is cancelled before leaving so a late retry cannot rejoin. channelId is then set
     * to "", so any queued or later send carries an empty channel id.
     */
    public void leaveChannel() {
        cancelRetryTimer();
        channelBroker.leave(channelId);
        channelId = "";
        SnifferLog.infoTagged(SignalTransferManager.class.getSimpleName(), "leave channel");
    }

    /**
     * Runs on the executor, after sends already queued, rather than closing the socket on the
     * calling thread.
     */
    public void disconnect() {
        if (socketClient != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    socketClient.disconnect(false);
                    SnifferLog.logInfo(SignalTransferManager.class.getSimpleName(), "关闭socket通道！");
                }
            });
        }
    }

    public void sendChannelMode(int type, int mode) {
        channelBroker.turnTalkType(type, mode);
    }

    @Override
    public void onSocketClosed() {
        SnifferLog.infoTagged(SignalTransferManager.class.getSimpleName(), "socket disonnected to signalTransfer manager!");
    }

    @Override
    public void onSocketConnected() {
        // The order matters: the retry timer is stopped first so it cannot tear down this now-live
        // socket, and device info goes out before the join request.
        cancelRetryTimer();
        SnifferLog.infoTagged(SignalTransferManager.class.getSimpleName(), "cinclient connected!");
        sendDeviceInfo();
        joinChannel();
    }

    @Override
    public void onSocketFailed() {
        // The listener hears about every failed attempt, even when more IPs remain to try.
        if (listener != null) {
            listener.onConnectFailed("connectFailed!!");
        }
        SnifferLog.infoTagged(SignalTransferManager.class
                .getSimpleName(), "cinclient connect failed!!");
        // Moves on to the next IP in the queue. Once the queue is empty, this posts the final
        // connection-failed event.
        connectToNextServer();
        SnifferLog.infoTagged(SignalTransferManager.class
                .getSimpleName(), "Retry to connect with other cmp servers");
    }

    @Override
    public void onSocketError(int errorCode) {

    }

    @Override
    public void onMessage(SignalMessage msg) {
        // CinRequest messages are notifications to decode and acknowledge in handleNotify;
        // everything else goes to the session-based dispatcher.
        if (msg.isType(MessageType.CinRequest)) {
            handleNotify(msg.getSignalRequest());
        } else {
            handleRequest(msg.getServerRequest());
        }
    }

    /**
     * Looks up the session for the request's id and lets MessageDispatcher handle it. If there is
     * no session factory, the request is dropped.
     */
    private void handleRequest(ServerRequest request) {
        SignalSession session = null;
        try {
            if (socketClient.getSessionManager().getSessionFactory() != null) {
                session = socketClient.getSessionManager().getSessionFactory()
                        .getSession(request.getSessionId());
                MessageDispatcher.dispatch(request, session);
                session.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a session from the notification and routes it on the message type. The exchange case
     * reads its sub-type from the exchange attribute, the other cases from the event attribute. OK
     * is returned for every type, including unhandled ones, but no reply is sent if an exception
     * is thrown before it.
     */
    private void handleNotify(SignalRequest event) {
        try {
            SignalSession session = socketClient
                    .getSessionManager().getSessionFactory()
                    .getSession(event, null);
            switch (session.getMessage().getType()) {
                // exchange
                case SignalMessage.TYPE_EXCHANGE:
                    handleExchange(session.getMessage(), session.getMessage()
                            .exchange.getLong());
                    break;
                // channel notification
                case SignalMessage.TYPE_CHANNEL_NOTIFY:
                    handleChannelNotify(session.getMessage(), session
                            .getMessage().event.getLong());
                    break;
                // user status
                case SignalMessage.TYPE_EWB:
                    handleUserStatus(session.getMessage(), session
                            .getMessage().event.getLong());
                    break;
                // transfer
                case SignalMessage.TYPE_TRANSFER:
                    transferBroker.handle(session.getMessage(),
                            session.getMessage().event.getLong());
                    break;
                default:
                    break;
            }
            // success status
            session.respond(ResponseStatus.OK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Per the log tags, exchange sub-type 1 is an offer, 2 an answer and 3 an ICE candidate. The
     * body is decoded by SignalDecoder and the sender id taken from msg.sender. Any other sub-type
     * is ignored.
     */
    private void handleExchange(SignalMessage msg, long type) {
        try {
            String uId = msg.sender.getString();
            if (type == 3L) {
                if (listener != null) {
                    listener.onCandidate(uId, SignalDecoder.decodeCandidate(msg
                            .getBody().getString()));
                }
                SnifferLog.infoTagged(SignalTransferManager.class.getSimpleName(), "ExchangeBroker.TYPE_CANDIDATE userID:"
                        + uId);
            } else if (type == 1L) {
                SessionDescription sdp = new SessionDescription(
                        SessionDescription.Type.OFFER, SignalDecoder.decodeSdp(
                        msg.getBody().getString()));
                if (listener != null) {
                    listener.onOffer(uId, sdp);
                }
                SnifferLog.infoTagged(SignalTransferManager.class.getSimpleName(), "ExchangeBroker.TYPE_OFFER userID:" + uId);
            } else if (type == 2L) {
                SessionDescription sdp = new SessionDescription(
                        SessionDescription.Type.ANSWER, SignalDecoder.decodeSdp(
                        msg.getBody().getString()));
                if (listener != null)
                    listener.onAnswer(uId, sdp);
                SnifferLog.infoTagged(SignalTransferManager.class.getSimpleName(), "ExchangeBroker.TYPE_ANSWER userID:" + uId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The event type picks the callback: 1 joined, 2 left, 3 offer request, 7 talk-type change, 6
     * screen sharing, as the log text names them. Other types do nothing. autoClose is always 0
     * here.
     */
    private void handleChannelNotify(SignalMessage msg, long type) {
        try {
            // attribute -5: id of the user the notification is about
            String uId = msg.getAttribute(SignalMessage.TAG_FROM).getString();
            int autoClose = 0;

            // For a join, missing attributes fall back to defaults: name "", user type 0, talk
            // type 1.
            if (type == 1L) {
                // attribute 29: user name
                String userName = "";
                if (msg.hasAttribute((byte) 29)) {
                    userName = msg.getAttribute((byte) 29).getString();
                }
                // attribute 10: user type
                long userType = 0;
                if (msg.hasAttribute((byte) 10)) {
                    userType = msg.getAttribute((byte) 10).getLong();
                }

                // attribute 22: talk type
                long talkType = 1;
                if (msg.hasAttribute((byte) 22)) {
                    talkType = msg.getAttribute((byte) 22).getLong();
                }

                if (listener != null)
                    listener.onUserJoined(uId, userName, userType, talkType, autoClose);
                SnifferLog.infoTagged(SignalTransferManager.class.getSimpleName(), "ChannelNotifyBroker.EVENT_JOINED userID:"
                        + uId + "  Type == " + userType
                        + ",,talkType==" + talkType + ",,userName=" + userName);
            } else if (type == 3L) {
                long userType = 0;
                if (msg.hasAttribute((byte) 10)) {
                    userType = msg.getAttribute((byte) 10).getLong();
                }
                if (listener != null)
                    listener.onOfferRequest(uId, userType);
                SnifferLog.infoTagged(SignalTransferManager.class.getSimpleName(), "ChannelNotifyBroker.EVENT_OFFER_REQUEST userID:"
                        + uId);
            } else if (type == 2L) {
                // Unlike the join and offer-request branches, attribute 10 is read here without a
                // hasAttribute check.
                long userType = msg.getAttribute((byte) 10).getLong();

                if (listener != null)
                    listener.onUserLeft(uId, userType);
                SnifferLog.infoTagged(SignalTransferManager.class.getSimpleName(), "ChannelNotifyBroker.EVENT_LEFT userID:"
                        + uId + ",,Type=" + userType);
            } else if (type == 7L) {
                // Attribute 22 carries the talk type on a join, the action here, and the screen
                // index for type 6.
                long action = msg.getAttribute((byte) 22).getLong();
                long userType = msg.getAttribute((byte) 10).getLong();
                SnifferLog.info("handleChannelNofity turnTalkType: userId=" + uId + "  action=" + action + "  type=" + userType);
                if (listener != null)
                    listener.onTalkTypeTurned(uId, action, userType);
            } else if (type == 6L) {
                long index = msg.getAttribute((byte) 22).getLong();
                SnifferLog.info("handleChannelNofity screen sharing: index=" + index);
                if (listener != null)
                    listener.onScreenSharing(uId, index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only event type 2 is acted on, and it is reported as the user going offline; other types are
     * read and ignored.
     */
    private void handleUserStatus(SignalMessage msg, long type) {
        String userId;
        try {
            userId = msg.getAttribute(SignalMessage.TAG_FROM).getString();
            if (type == 2L && listener != null) {
                listener.onUserOffline(userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only OFFER and ANSWER are sent, with this manager's userId as sender and id as receiver. The
     * log line still runs for any other type, and it encodes the SDP a second time just for
     * logging.
     */
    public void sendSdp(final String id, final SessionDescription sdp) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                if (SessionDescription.Type.OFFER.equals(sdp.type)) {
                    exchangeBroker.sendOffer(channelId, userId, id,
                            SignalEncoder.encodeSdp(sdp.description, sdp.type));
                } else if (SessionDescription.Type.ANSWER.equals(sdp.type)) {
                    exchangeBroker.sendAnswer(channelId, userId, id,
                            SignalEncoder.encodeSdp(sdp.description,
                                    sdp.type));
                }
                SnifferLog.infoTagged(SignalTransferManager.class
                        .getSimpleName(), "sendSdpSignal:" + sdp.type + "\nto:" + id
                        + "\nsdp:" + SignalEncoder
                        .encodeSdp(sdp.description, sdp.type));
            }
        });

    }

    /**
     * Queued on the executor, so candidates go out in the order they were submitted, after any SDP
     * already queued.
     */
    public void sendIceCandidate(final String id, final IceCandidate candidate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                exchangeBroker.sendCandidate(channelId, userId, id,
                        SignalEncoder.encodeCandidate(candidate));
                SnifferLog.infoTagged(SignalTransferManager.class
                        .getSimpleName(), "sendLocalIceCandidate:" + candidate.sdp
                        + "\nto:" + id);
            }
        });

    }

    public void sendIceCandidates(String id, IceCandidate[] candis) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
            }
        });

    }
}
