/*
 * Talks to the probe server through the SignalSnifferManager's client. start() asks for the probe
 * targets, and start(payload, flag) uploads measured results; both are type 18 requests told apart
 * by request id. On a successful list reply, the JSON body is parsed with Gson and a non-empty
 * list goes to the manager. Upload replies and all failures are only logged.
 */
package com.taldato.bailingvideo.engine.binstack.client.broker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldato.bailingvideo.engine.binstack.json.module.SnifferNotifyModule;
import com.taldato.bailingvideo.engine.binstack.protocol.SignalSession;
import com.taldato.bailingvideo.engine.binstack.protocol.message.Attribute;
import com.taldato.bailingvideo.engine.binstack.protocol.message.ServerRequest;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalMessage;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalRequest;
import com.taldato.bailingvideo.engine.binstack.sniffer.SnifferLog;
import com.taldato.bailingvideo.engine.signal.SignalSnifferManager;

import java.util.List;

/**
 * Asks the sniffer server which servers to probe (type 18, request id 1; the reply's body is a
 * JSON array of {IP, Port, Interval, Count, PayloadSize}) and uploads the results (type 18,
 * request id 2, tag 37 the flag, body the results JSON).
 */
public class SnifferScheduler extends BaseBroker {
    private static final String TAG = "SnifferScheduler";
    private final SignalSnifferManager manager;

    public SnifferScheduler(SignalSnifferManager manager) {
        this.manager = manager;
    }

    public void start() {
        // The client is read from the manager on each call, so it is whichever signalClient the
        // manager holds at that moment.
        client = manager.signalClient;
        sendMessage(createRequest(SignalMessage.TYPE_SNIFFER, 1L));
    }

    /**
     * Same name as the list request, but this one uploads results under request id 2.
     */
    public void start(String payload, String flag) {
        client = manager.signalClient;
        SignalRequest request = createRequest(SignalMessage.TYPE_SNIFFER, 2L);
        putString(request, (byte) 37, flag);
        putAttribute(request, new Attribute(payload));
        sendMessage(request);
    }

    @Override
    public void onFailure(byte failType, SignalSession session) {
        SnifferLog.errorTagged(TAG, "sniffer request " + getRequestType(session) + " failed: " + failType);
    }

    @Override
    public void onSuccess(SignalSession session, ServerRequest response) {
        // Any request id other than 1 is taken as a finished upload.
        if (getRequestType(session) != 1) {
            SnifferLog.infoTagged(TAG, "sniffer results uploaded");
            return;
        }
        try {
            // An empty body or the JSON null gives a null list, and [] gives an empty one; none of
            // these reaches the manager.
            List<SnifferNotifyModule> list = new Gson().fromJson(response.getPayload().getStringValue(),
                    new TypeToken<List<SnifferNotifyModule>>() { }.getType());
            if (list != null && !list.isEmpty()) {
                manager.onSnifferList(list);
            }
        } catch (RuntimeException e) {
            // Gson's syntax errors are RuntimeExceptions, so a malformed body is logged here
            // instead of escaping the callback.
            SnifferLog.errorTagged(TAG, "bad sniffer list: " + e);
        }
    }
}
