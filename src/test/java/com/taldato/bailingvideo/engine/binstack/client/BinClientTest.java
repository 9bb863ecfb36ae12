/*
 * Exercises the BinClient singleton against a local TCP server. One inner object acts as socket,
 * sniffer and signal listener, so each callback it records lands as a string in a shared blocking
 * queue. Each test connects, sends a keep-alive request built through BaseBroker, and reads the
 * queue in order, so the expected strings also fix the order of callbacks. Setup resets statics
 * and the SDK before taking the singleton, and teardown resets the SDK again before closing the
 * server, so one test's link does not carry into the next.
 */
package com.taldato.bailingvideo.engine.binstack.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norrator.ebabydemo.AppTestSupport;
import com.taldato.bailingvideo.SdkTestSupport;
import com.taldato.bailingvideo.engine.binstack.client.broker.BaseBroker;
import com.taldato.bailingvideo.engine.binstack.client.transport.SnifferCallback;
import com.taldato.bailingvideo.engine.binstack.client.transport.SocketCallback;
import com.taldato.bailingvideo.engine.binstack.client.transport.TransportConfig;
import com.taldato.bailingvideo.engine.binstack.protocol.SignalListener;
import com.taldato.bailingvideo.engine.binstack.protocol.SignalSession;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalMessage;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** BinClient over TCP: connect, request and response, timeout, disconnect, refused port. */
@RunWith(RobolectricTestRunner.class)
public class BinClientTest {
    /**
     * Filled from client threads and drained by SdkTestSupport.next, which lets the test thread
     * wait for asynchronous callbacks in the order they arrived.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    private SdkTestSupport.Server server;
    private BinClient client;

    private final Callbacks callbacks = new Callbacks();

    /**
     * Records connect, close, failure, result, timeout and error; socket error codes and
     * unsolicited messages are ignored, so they never show up as queue entries.
     */
    private class Callbacks implements SocketCallback, SnifferCallback, SignalListener {
        public void onSocketConnected() {
            events.add("connected");
        }

        public void onSocketClosed() {
            events.add("closed");
        }

        public void onSocketFailed() {
            events.add("failed");
        }

        public void onSocketError(int code) {
        }

        public void onMessage(SignalMessage message) {
        }

        public void onResult(SignalSession s) {
            // A response carrying the 0x80 flag to a request of type 3 is recorded as
            // "result:true:3".
            events.add("result:" + s.getMessage().hasFlag((byte) 0x80) + ":" + s.getResponse().requestType.getLongValue());
        }

        public void onTimeout(SignalSession s) {
            events.add("timeout:" + s.getResponse().requestType.getLongValue());
        }

        public void onError(SignalSession s) {
            events.add("error");
        }
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        SdkTestSupport.resetSdk();
        server = new SdkTestSupport.Server();
        client = BinClient.getInstance();
    }

    @After
    public void tearDown() throws IOException {
        SdkTestSupport.resetSdk();
        server.close();
    }

    private void connect() throws InterruptedException {
        // The same object is passed as both socket callback and sniffer callback.
        client.connect("127.0.0.1", server.port(), callbacks, callbacks, null);
        assertEquals("connected", SdkTestSupport.next(events));
    }

    private SignalRequest keepAlive() {
        SignalRequest request = BaseBroker.createRequest((byte) 3, 3L);
        BaseBroker.putString(request, (byte) 18, "ch1");
        return request;
    }

    @Test
    public void requestGetsItsResponseAndDisconnectTellsTheServer() throws Exception {
        connect();
        assertTrue(client.isConnected());
        // A second connect while already linked; the later check that server.links is 1 shows it
        // does not open another link.
        client.connect("127.0.0.1", server.port(), callbacks, callbacks, null);

        client.sendRequest(keepAlive(), callbacks).send();

        assertEquals("result:true:3", SdkTestSupport.next(events));
        // On the server side, request type 3 arrived with attribute 18 holding the channel id that
        // keepAlive put there.
        assertEquals("ch1", server.next(3, 3).getAttribute((byte) 18).getString());
        assertEquals(1, server.links);
        // disconnect(false) still sends a TYPE_DISCONNECT message to the server, as the check two
        // lines below confirms.
        client.disconnect(false);
        assertTrue(client.isIdle());
        assertNotNull(server.next(SignalMessage.TYPE_DISCONNECT, -1));
    }

    @Test
    public void silentServerTimesOutAndNoLinkFails() throws Exception {
        connect();
        server.silent = true;
        // A 300 ms request timeout lets the silent server's missing reply turn into onTimeout
        // quickly.
        TransportConfig.requestTimeout = 300;

        client.sendRequest(keepAlive(), callbacks).send();

        assertEquals("timeout:3", SdkTestSupport.next(events));
        client.disconnect(true);
        // With the link closed by disconnect(true), the same request ends in onError instead of a
        // timeout.
        client.sendRequest(keepAlive(), callbacks).send();
        assertEquals("error", SdkTestSupport.next(events));
    }

    @Test
    public void refusedPortReportsFailure() throws Exception {
        int port = server.port();
        // Closing the server after reading its port leaves a local port with no listener, so the
        // connect below is refused.
        server.close();

        client.connect("127.0.0.1", port, callbacks, callbacks, null);

        assertEquals("failed", SdkTestSupport.next(events));
        assertFalse(client.isConnected());
        // A refused connect leaves the client unconnected and idle, ready for a new attempt.
        assertTrue(client.isIdle());
    }
}
