/*
 * Sends channel status and media-info notices through the BinClient singleton and reads incoming
 * transfer pushes. handle() decodes a media-info event. When the push marks a started screen that
 * is not audio, it calls SignalListener.onScreenSharing with the sender and the screen index.
 * Request replies and failures are only logged.
 */
package com.taldato.bailingvideo.engine.binstack.client.broker;

import com.taldato.bailingvideo.engine.binstack.client.BinClient;
import com.taldato.bailingvideo.engine.binstack.protocol.SignalSession;
import com.taldato.bailingvideo.engine.binstack.protocol.message.ServerRequest;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalMessage;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalRequest;
import com.taldato.bailingvideo.engine.binstack.sniffer.SnifferLog;
import com.taldato.bailingvideo.engine.signal.SignalListener;

/**
 * Status and media info for the channel: type 17, request id 1 status (tag 45), 2 media info
 * (tags -4 target, 46 screen index, 47 start, 48 audio); tag 18 channel. A type 17 push with
 * event 2 from another user that starts a video screen is reported as screen sharing.
 */
public class TransferBroker extends BaseBroker {
    private static final String TAG = "TransferBroker";
    private final SignalListener listener;

    public TransferBroker(SignalListener listener) {
        this.listener = listener;
    }

    public void sendStatus(String channelId, int status) {
        client = BinClient.getInstance();
        SignalRequest request = createRequest(SignalMessage.TYPE_TRANSFER, 1L);
        putString(request, (byte) 18, channelId);
        putLong(request, (byte) 45, status);
        sendMessage(request);
    }

    /**
     * isStart and isAudio are int flags; on the receiving side handle() treats only the value 1 as
     * true.
     */
    public void sendMediaInfo(String channelId, String targetUserId, int screenIndex, int isStart, int isAudio) {
        client = BinClient.getInstance();
        SignalRequest request = createRequest(SignalMessage.TYPE_TRANSFER, 2L);
        putString(request, (byte) 18, channelId);
        putString(request, SignalMessage.TAG_TO, targetUserId);
        putLong(request, (byte) 46, screenIndex);
        putLong(request, (byte) 47, isStart);
        putLong(request, (byte) 48, isAudio);
        sendMessage(request);
    }

    /** A type 17 push. */
    public void handle(SignalMessage msg, long event) {
        // A push without a sender gives an empty name instead of null in the logs and the
        // callback.
        String from = msg.sender != null ? msg.sender.getString() : "";
        // Event 2 without tag 46 is not read as media info and falls to the generic log line.
        if (event == 2L && msg.hasAttribute((byte) 46)) {
            long index = msg.getAttribute((byte) 46).getLong();
            // A missing tag 47 or 48 reads as false, and so does any value other than 1, such as
            // 2.
            boolean start = msg.hasAttribute((byte) 47) && msg.getAttribute((byte) 47).getLong() == 1;
            boolean audio = msg.hasAttribute((byte) 48) && msg.getAttribute((byte) 48).getLong() == 1;
            SnifferLog.infoTagged(TAG, "media info from " + from + " screen=" + index + " start=" + start + " audio=" + audio);
            // Example: screen 0 with start 1 and audio 0 reports sharing. Start 1 with audio 1, or
            // start 0, is only logged.
            if (start && !audio && listener != null) {
                listener.onScreenSharing(from, index);
            }
        } else {
            SnifferLog.infoTagged(TAG, "transfer event " + event + " from " + from);
        }
    }

    @Override
    public void onFailure(byte failType, SignalSession session) {
        // Failures are only logged; the caller of sendStatus or sendMediaInfo is not told.
        SnifferLog.errorTagged(TAG, "transfer " + getRequestType(session) + " failed: " + failType);
    }

    @Override
    public void onSuccess(SignalSession session, ServerRequest response) {
        SnifferLog.infoTagged(TAG, "transfer " + getRequestType(session) + " ok");
    }
}
