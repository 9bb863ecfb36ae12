/*
 * Runs peer sessions through P2pAudioVideoClient and RelayAudioVideoClient on the com.blink
 * classes. One Recorder listener turns every callback into a queued string. The offer test
 * inspects the rewritten SDP text. The answer and close tests feed one client's offer into another
 * session and follow the local-description and closed callbacks. The peer package is instrumented
 * by Robolectric. Because the codec setting is static, setUp sets H264 as the preferred video
 * codec and tearDown puts VP8 back.
 */
package com.taldato.bailingvideo.engine.peer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.blink.IceCandidate;
import com.blink.SessionDescription;
import com.norrator.ebabydemo.AppTestSupport;
import com.taldato.bailingvideo.SdkTestSupport;
import com.taldato.bailingvideo.engine.binstack.sniffer.TaskRunner;
import com.taldato.bailingvideo.engine.context.EngineConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** Peer sessions over the media-engine stand-in: offer with the SDP rewrite, answer, close. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.taldato.bailingvideo.engine.peer"})
public class PeerConnectionSessionTest {
    private final Recorder recorder = new Recorder();

    // Callbacks arrive on engine threads. local is volatile so the test thread sees the
    // description stored before the matching queue entry.
    private static class Recorder implements ClientListener {
        final BlockingQueue<String> queue = new LinkedBlockingQueue<String>();
        volatile SessionDescription local;

        public void onClosed(String u) {
            queue.add("closed:" + u);
        }

        public void onLocalDescription(String u, SessionDescription s) {
            local = s;
            queue.add("local:" + u + ":" + s.type);
        }

        public void onError(String u, String message) {
            queue.add("error:" + message);
        }

        public void onIceCandidate(String u, IceCandidate c) {
            queue.add("ice:" + u);
        }

        public void onIceCandidatesRemoved(String u, IceCandidate[] c) {
        }

        public void onRemoteStreamAdded(String u) {
            queue.add("remote:" + u);
        }
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        EngineConfig.settings.preferredVideoCodec = "H264";
    }

    @After
    public void tearDown() {
        EngineConfig.settings.preferredVideoCodec = "VP8";
    }

    // Each client gets its own TaskRunner and creates its local stream before any session is taken
    // from it.
    private P2pAudioVideoClient newClient(String owner) {
        P2pAudioVideoClient client = new P2pAudioVideoClient(RuntimeEnvironment.getApplication(), new TaskRunner(), recorder);
        client.createLocalStream(owner);
        return client;
    }

    /** The next callback of the kind, skipping others. */
    private String next(String kind) throws InterruptedException {
        String event;
        while ((event = SdkTestSupport.next(recorder.queue)) != null && !event.startsWith(kind)) {
            continue;
        }
        return event;
    }

    private SessionDescription offer() throws InterruptedException {
        newClient("me").getConnection("peer").createOffer(false, 1);
        assertEquals("local:peer:OFFER", next("local:"));
        // The offer is only taken once the first ICE candidate for the same peer has also been
        // reported.
        assertEquals("ice:peer", next("ice:"));
        return recorder.local;
    }

    @Test
    public void offerPrefersTheCodecAndSetsBitrates() throws Exception {
        String sdp = offer().description;

        // H264, payload 98, is moved ahead of 96 on the video m-line, so the preferred codec comes
        // first.
        assertTrue(sdp, sdp.contains("\r\nm=video 9 UDP/TLS/RTP/SAVPF 98 96\r\n"));
        // An fmtp line with a 200 minimum and 600 start bitrate follows the H264 rtpmap directly.
        assertTrue(sdp, sdp.contains("\r\na=rtpmap:98 H264/90000\r\na=fmtp:98 x-google-min-bitrate=200;x-google-start-bitrate=600\r\n"));
        // b=AS:1000 after the video mid line sets the video bandwidth to 1000 kbps.
        assertTrue(sdp, sdp.contains("\r\na=mid:video\r\nb=AS:1000\r\n"));
        // Audio payload 111 carries minptime 10, in-band FEC off and stereo off.
        assertTrue(sdp, sdp.contains("\r\na=fmtp:111 minptime=10;useinbandfec=0;stereo=0;\r\n"));
        // Header-extension lines with id 5 are removed from the description.
        assertFalse(sdp, sdp.contains("extmap:5"));
        assertTrue(sdp.endsWith("\r\n"));
        // After the rewrite, every line still ends in CRLF and no bare LF remains.
        assertFalse(sdp.replace("\r\n", "").contains("\n"));
    }

    @Test
    public void offerIsAnsweredAndTheSessionCloses() throws Exception {
        SessionDescription offer = offer();
        P2pAudioVideoClient callee = newClient("callee");

        PeerConnectionSession session = callee.getConnection("caller");
        // The callee's session, keyed by the caller's name, takes the offer as its remote
        // description before answering.
        session.setRemoteDescription(offer);
        session.createAnswer();

        assertEquals("local:caller:ANSWER", next("local:"));
        assertTrue(callee.hasConnections());
        // Removing the caller's stream closes its session, after which the callee reports no
        // connections.
        callee.removeStreamInfo("caller");
        assertEquals("closed:caller", next("closed:"));
        assertFalse(callee.hasConnections());
    }

    @Test
    public void relaySharesOneSessionUntilTheLastStreamLeaves() throws Exception {
        SessionDescription offer = offer();
        RelayAudioVideoClient relay = new RelayAudioVideoClient(RuntimeEnvironment.getApplication(), new TaskRunner(), recorder);
        relay.createLocalStream("relay");
        relay.addStreamInfo("a", "Alice", 1L, 1);
        relay.addStreamInfo("b", "Bob", 2L, 1);
        PeerConnectionSession session = relay.getConnection("a");
        // Two streams on a relay map to one session object.
        assertSame(session, relay.getConnection("b"));
        session.setRemoteDescription(offer);
        session.createAnswer();
        // The shared session reports its answer under the first stream's name, a.
        assertEquals("local:a:ANSWER", next("local:"));

        relay.removeStreamInfo("a");
        // Removing a keeps the session open because b still uses it.
        assertTrue(relay.hasConnections());
        relay.removeStreamInfo("b");
        // Only the last removal closes the session, and it is reported under a.
        assertEquals("closed:a", next("closed:"));
        assertFalse(relay.hasConnections());
    }
}
