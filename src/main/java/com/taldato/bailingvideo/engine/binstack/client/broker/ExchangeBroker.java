/*
 * Relays negotiation text between two users of a channel. The three public senders differ only in
 * the request id they pass. The private send builds the request from channel, sender, receiver and
 * body and sends it through the BinClient singleton. Replies and failures only produce log lines,
 * tagged with the request id read back from the session.
 */
package com.taldato.bailingvideo.engine.binstack.client.broker;

import com.taldato.bailingvideo.engine.binstack.client.BinClient;
import com.taldato.bailingvideo.engine.binstack.protocol.SignalSession;
import com.taldato.bailingvideo.engine.binstack.protocol.message.Attribute;
import com.taldato.bailingvideo.engine.binstack.protocol.message.ServerRequest;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalMessage;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalRequest;
import com.taldato.bailingvideo.engine.binstack.sniffer.SnifferLog;

/**
 * Sends SDP and ICE to another user through the server: type 2, request id 1 offer, 2 answer,
 * 3 candidate; tag 18 channel, -5 from, -4 to, body the encoded text. The server hands it on as a
 * type 2 push with the same request id, sender and body.
 */
public class ExchangeBroker extends BaseBroker {
    private static final String TAG = "ExchangeBroker";
    /**
     * These are used as the request id, so getRequestType in the callbacks tells offer, answer and
     * candidate apart.
     */
    public static final long TYPE_OFFER = 1, TYPE_ANSWER = 2, TYPE_CANDIDATE = 3;

    public void sendOffer(String channelId, String fromUserId, String toUserId, String sdp) {
        send(TYPE_OFFER, channelId, fromUserId, toUserId, sdp);
    }

    public void sendAnswer(String channelId, String fromUserId, String toUserId, String sdp) {
        send(TYPE_ANSWER, channelId, fromUserId, toUserId, sdp);
    }

    public void sendCandidate(String channelId, String fromUserId, String toUserId, String candidate) {
        send(TYPE_CANDIDATE, channelId, fromUserId, toUserId, candidate);
    }

    private void send(long type, String channelId, String fromUserId, String toUserId, String body) {
        // The client is fetched on each send, so the broker uses whichever BinClient is current.
        client = BinClient.getInstance();
        SignalRequest request = createRequest(SignalMessage.TYPE_EXCHANGE, type);
        putString(request, (byte) 18, channelId);
        putString(request, SignalMessage.TAG_FROM, fromUserId);
        putString(request, SignalMessage.TAG_TO, toUserId);
        // An Attribute built from the text alone carries the body, not a tagged field.
        putAttribute(request, new Attribute(body));
        sendMessage(request);
    }

    @Override
    public void onFailure(byte failType, SignalSession session) {
        // Failures are only logged: nothing retries, and the caller is not told.
        SnifferLog.errorTagged(TAG, "exchange " + getRequestType(session) + " failed: " + failType);
    }

    @Override
    public void onSuccess(SignalSession session, ServerRequest response) {
        SnifferLog.infoTagged(TAG, "exchange " + getRequestType(session) + " delivered");
    }
}
