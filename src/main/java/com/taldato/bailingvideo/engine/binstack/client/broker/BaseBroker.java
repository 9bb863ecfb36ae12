/*
 * Adapts SignalListener callbacks into two abstract outcomes for brokers. A response carrying the
 * OK flag goes to onSuccess, while a non-OK response, a timeout or an error goes to onFailure with
 * failType 1, 2 or 3. Subclasses set the client field and build requests with the static helpers,
 * which begin each request with a request-id field and then add tagged string, long or raw
 * attributes. getRequestType and getResultCode read fields back from the response and fall back to
 * 0.
 */
package com.taldato.bailingvideo.engine.binstack.client.broker;

import com.taldato.bailingvideo.engine.binstack.protocol.SignalListener;
import com.taldato.bailingvideo.engine.binstack.protocol.SignalSession;
import com.taldato.bailingvideo.engine.binstack.protocol.message.Attribute;
import com.taldato.bailingvideo.engine.binstack.protocol.message.Field;
import com.taldato.bailingvideo.engine.binstack.protocol.message.ResponseStatus;
import com.taldato.bailingvideo.engine.binstack.protocol.message.ServerRequest;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalMessage;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalRequest;
import com.taldato.bailingvideo.engine.binstack.client.BinClient;

public abstract class BaseBroker implements SignalListener {
    /**
     * Set by subclasses; while it is null, sendMessage drops requests and no callback follows.
     */
    protected BinClient client;

    public BaseBroker() {

    }

    @Override
    public void onResult(SignalSession session) {
        // Only the OK flag of the reply decides success; any other status counts as failType 1.
        if (session.getMessage().hasFlag(ResponseStatus.OK)) {
            this.onSuccess(session, session.getMessage());
        } else {
            this.onFailure((byte)1, session);
        }
    }

    @Override
    public void onTimeout(SignalSession session) {
        this.onFailure((byte)2, session);
    }

    @Override
    public void onError(SignalSession session) {
        this.onFailure((byte)3, session);
    }

    public abstract void onFailure(byte failType, SignalSession session);

    public abstract void onSuccess(SignalSession session, ServerRequest response);

    /**
     * Registers this broker as the listener, so the reply returns through onResult, onTimeout or
     * onError.
     */
    public void sendMessage(SignalRequest request) {
        if (client  == null) {

            return;
        }
        client.sendRequest(request, this).send();
    }

    /**
     * requestType is the message type byte, and requestId goes into the TAG_REQUEST_ID field.
     * ChannelBroker passes its operation code here (4 for join, 2 for leave, 3 for keep-alive) and
     * later switches on the same numbers.
     */
    public static SignalRequest createRequest(byte requestType, long requestId) {
        SignalRequest request = new SignalRequest(requestType);
        request.addAttribute(new Field(SignalMessage.TAG_REQUEST_ID, requestId));
        return request;
    }

    public static void putString(SignalMessage message, byte tag, String value) {
        message.addAttribute(new Field(tag, value));
    }

    public static void putLong(SignalMessage message, byte tag, long value) {
        message.addAttribute(new Field(tag, value));
    }

    public static void putAttribute(SignalMessage message, Attribute attribute) {
        message.addAttribute(attribute);
    }

    /**
     * Returns null when the tag is absent, so callers can tell a missing field from a present one.
     */
    public static String getString(
            SignalMessage message,
            byte tag) {
        if (message.hasAttribute(tag)) {
            return message.getAttribute(tag).getStringValue();
        }
        return null;
    }

    /**
     * Returns 0 when the response has no request-type field. The long value is cast to int, which
     * keeps only its low 32 bits, and the session must carry a response.
     */
    public int getRequestType(SignalSession session) {
        if (session.getResponse().requestType != null) {
            return (int) session.getResponse().requestType.getLongValue();
        } else {
            return 0;
        }
    }

    /**
     * Same fallback as getRequestType: returns 0 when there is no result-code field.
     */
    public int getResultCode(SignalSession session) {
        if (session.getResponse().resultCode != null) {
            return (int) session.getResponse().resultCode.getLongValue();
        } else {
            return 0;
        }
    }
}
