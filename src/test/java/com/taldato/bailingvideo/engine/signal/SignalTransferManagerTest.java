/*
 * Drives SignalTransferManager through start and join, pushes from the server, outgoing SDP,
 * leave, and a failed connect, against a scripted local server. Results arrive on two outputs:
 * event-bus events, and strings from the Signals recorder handed to the manager. Setup scripts the
 * answers for the join request (type 3, subtype 4, a member list) and the whiteboard request (type
 * 16, subtype 3). Teardown leaves the channel before the SDK reset and server close. The push
 * helper builds server-initiated requests with a session id, which the server can match against
 * the client's acknowledgement.
 */
package com.taldato.bailingvideo.engine.signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.blink.IceCandidate;
import com.blink.SessionDescription;
import com.norrator.ebabydemo.AppTestSupport;
import com.taldato.bailingvideo.SdkTestSupport;
import com.taldato.bailingvideo.engine.binstack.protocol.message.Attribute;
import com.taldato.bailingvideo.engine.binstack.protocol.message.Field;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalMessage;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalRequest;
import com.taldato.bailingvideo.engine.binstack.sniffer.TaskRunner;
import com.taldato.bailingvideo.engine.context.EngineConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

/** Signalling: connect, device info and join, pushes to the listener, SDP out, leave, failure. */
@RunWith(RobolectricTestRunner.class)
public class SignalTransferManagerTest {
    private final SdkTestSupport.Events events = new SdkTestSupport.Events();
    private final SdkTestSupport.Signals signals = new SdkTestSupport.Signals();
    private SdkTestSupport.Server server;
    private SignalTransferManager manager;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        SdkTestSupport.resetSdk();
        EngineConfig.getInstance().getEventBus().register(events);
        server = new SdkTestSupport.Server();
        // The member list includes u1, the joining user. Only u2 reaches the listener, as the
        // state check in the first test shows.
        server.answer(3, 4, new Attribute("[{\"userId\":\"u2\",\"type\":1,\"talktype\":2,\"userName\":\"Bob\"},"
                + "{\"userId\":\"u1\",\"type\":1}]"));
        server.answer(16, 3, new Attribute("http://127.0.0.1/ewb?id=1"));
        manager = new SignalTransferManager(signals, new TaskRunner());
    }

    @After
    public void tearDown() throws Exception {
        manager.leaveChannel();
        EngineConfig.getInstance().getEventBus().unregister(events);
        SdkTestSupport.resetSdk();
        server.close();
    }

    private void startAndJoin() throws Exception {
        // start connects to the host and port held in this static field.
        SignalTransferManager.cmpServerUrl = "127.0.0.1:" + server.port();
        manager.start("u1", "Alice", "tok", "ch1");
        assertEquals("event_join_channel/1048579/0", events.next("event_join_channel"));
    }

    /**
     * Attribute 13 carries the event code and attribute -5 the sender's id; the session id is what
     * server.ack looks up.
     */
    private static SignalRequest push(int type, long session, long event, String from) {
        SignalRequest push = new SignalRequest((byte) type);
        push.setSessionId(session);
        push.addAttribute(new Field((byte) 13, event));
        push.addAttribute(new Field((byte) -5, from));
        return push;
    }

    @Test
    public void startSendsDeviceInfoJoinsReportsOtherUsersAndRejoins() throws Exception {
        startAndJoin();

        // A type 1 message (device info) reaches the server before the join request.
        assertNotNull(server.next(1, -1));
        SignalMessage join = server.next(3, 4);
        assertEquals("u1", join.getAttribute((byte) 29).getString());
        assertEquals("Alice", join.getAttribute((byte) 32).getString());
        assertEquals("ch1", join.getAttribute((byte) 18).getString());
        // Attribute 19 is 0 on the first join; after reconnect it is 1.
        assertEquals(0, join.getAttribute((byte) 19).getLong());
        assertEquals("tok", join.getBody().getString());
        assertEquals("state:u2,Bob,1,2,0", SdkTestSupport.next(signals.queue));
        // Nothing else comes within 200 ms, so the user's own entry, u1, produced no state line.
        assertNull(SdkTestSupport.next(signals.queue, 200));
        assertEquals("ch1", server.next(16, 3).getAttribute((byte) 18).getString());
        // The rejoin starts only after the whiteboard URL has been marked ready.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return EngineConfig.AppConfig.ewbUrlReady;
            }
        });
        manager.reconnect();
        assertEquals(1, server.next(3, 4).getAttribute((byte) 19).getLong());
    }

    @Test
    public void pushesReachTheListenerAndSdpGoesBack() throws Exception {
        startAndJoin();
        // Drops the state line for u2 that the join produced.
        SdkTestSupport.next(signals.queue);

        // A type 4 push with event 1 announces a member; attribute 29 holds the name, and
        // attributes 10 and 22 hold the values shown as 1 and 0.
        SignalRequest joined = push(4, 900, 1, "u3");
        joined.addAttribute(new Field((byte) 29, "Carol"));
        joined.addAttribute(new Field((byte) 10, 1L));
        joined.addAttribute(new Field((byte) 22, 0L));
        server.push(joined);
        assertEquals("joined:u3,Carol,1,0", SdkTestSupport.next(signals.queue));
        // The client acknowledged session 900 with the 0x80 flag set.
        assertTrue(server.ack(900).hasFlag((byte) 0x80));

        SignalRequest offer = push(2, 901, 1, "u3");
        // SDP travels encoded through SignalEncoder, and the listener receives the decoded text
        // "v=0 offer".
        offer.addAttribute(new Attribute(SignalEncoder.encodeSdp("v=0 offer", SessionDescription.Type.OFFER)));
        server.push(offer);
        assertEquals("offer:u3:v=0 offer", SdkTestSupport.next(signals.queue));

        // Event 3 on a type 2 push carries an ICE candidate, and only the candidate string reaches
        // the listener.
        SignalRequest candidate = push(2, 902, 3, "u3");
        candidate.addAttribute(new Attribute(SignalEncoder.encodeCandidate(new IceCandidate("audio", 0, "cand:1"))));
        server.push(candidate);
        assertEquals("candidate:u3:cand:1", SdkTestSupport.next(signals.queue));

        manager.sendSdp("u3", new SessionDescription(SessionDescription.Type.ANSWER, "v=0 answer"));
        // The answer goes out as type 2 event 2. Attribute -4 names the target, attribute -5 names
        // the sender, and the body decodes back to the raw SDP.
        SignalMessage answer = server.next(2, 2);
        assertEquals("u3", answer.getAttribute((byte) -4).getString());
        assertEquals("u1", answer.getAttribute((byte) -5).getString());
        assertEquals("v=0 answer", SignalDecoder.decodeSdp(answer.getBody().getString()));

        // Type 4 with event 2 reports a member leaving; type 16 with event 2 reports a member
        // going offline.
        SignalRequest left = push(4, 903, 2, "u3");
        left.addAttribute(new Field((byte) 10, 1L));
        server.push(left);
        assertEquals("left:u3,1", SdkTestSupport.next(signals.queue));
        server.push(push(16, 904, 2, "u3"));
        assertEquals("offline:u3", SdkTestSupport.next(signals.queue));

        manager.leaveChannel();
        // leaveChannel sends type 3 subtype 2 to the server and then posts the leave event.
        assertNotNull(server.next(3, 2));
        assertEquals("event_leave_channel/1048579/0", events.next("event_leave_channel"));
    }

    @Test
    public void unreachableServerFailsOnceWithoutRetryLoop() throws Exception {
        // Binding port 0 picks a free port; closing it right after leaves nothing listening there.
        ServerSocket closed = new ServerSocket(0);
        SignalTransferManager.cmpServerUrl = "127.0.0.1:" + closed.getLocalPort();
        closed.close();
        // With retry delays of 100 and 150 ms, any retry would fall inside the 600 ms wait below.
        manager.retryDelays = new long[] {100, 150};

        manager.start("u1", "Alice", "tok", "ch1");

        assertEquals("connectFailed", SdkTestSupport.next(signals.queue));
        assertEquals("event_connection_failed/1048580/6000", SdkTestSupport.next(events.queue));
        // After the one connectFailed and the 6000 failure event, no further event or signal
        // arrives.
        assertNull(SdkTestSupport.next(events.queue, 600));
        assertNull(signals.queue.poll());
    }
}
