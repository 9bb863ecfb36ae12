/*
 * Provides the shared steps of the SDK tests: a local signalling server, recorders that turn
 * callbacks into queued strings, and a reset of the SDK's static state. Each recorder writes into
 * a LinkedBlockingQueue from whatever thread the SDK calls it on. The test thread reads with next,
 * which keeps idling Robolectric's main looper while it polls, so callbacks posted there are still
 * delivered. Server accepts connections on a daemon thread, serves each on its own daemon thread,
 * records each decoded message in received and answers requests itself, and tests read received
 * through next(type, id) or ack. resetSdk belongs before each test, because the BinClient
 * instances and EngineConfig settings are static.
 */
package com.taldato.bailingvideo;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.blink.IceCandidate;
import com.blink.SessionDescription;
import com.taldato.bailingvideo.engine.binstack.client.BinClient;
import com.taldato.bailingvideo.engine.binstack.client.transport.SnifferCallback;
import com.taldato.bailingvideo.engine.binstack.client.transport.SocketCallback;
import com.taldato.bailingvideo.engine.binstack.client.transport.TransportConfig;
import com.taldato.bailingvideo.engine.binstack.protocol.message.Attribute;
import com.taldato.bailingvideo.engine.binstack.protocol.message.MessageType;
import com.taldato.bailingvideo.engine.binstack.protocol.message.ServerRequest;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalMessage;
import com.taldato.bailingvideo.engine.context.EngineConfig;
import com.taldato.bailingvideo.engine.signal.SignalListener;

import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Shared steps of the SDK tests: a signalling server on 127.0.0.1 speaking the SDK's own frames,
 * recorders for the signal listener and the engine's event bus, and the reset of the SDK statics.
 */
public final class SdkTestSupport {

    /**
     * Only static members and nested types; no instances are made.
     */
    private SdkTestSupport() {
    }

    /** Fresh clients and default settings; drops the links of the previous test. */
    public static void resetSdk() {
        // Both old clients are disconnected before new ones are created, so their links do not
        // stay open into the next test.
        BinClient.getInstance().disconnect(true);
        BinClient.getAltInstance().disconnect(true);
        BinClient.createInstance();
        BinClient.createAltInstance();
        // The request timeout, transport and user settings go back to the values the tests expect
        // unless they set others.
        TransportConfig.requestTimeout = 10 * 1000;
        EngineConfig.AppConfig.transport = SdkHolder.TransportType.TCP;
        EngineConfig.AppConfig.userType = SdkHolder.UserType.Blink_User_Normal;
        EngineConfig.AppConfig.userId = "";
        EngineConfig.AppConfig.ewbUrlReady = false;
    }

    /** Waits up to 5 s (idling the main looper) for the queue's next entry; null if none came. */
    public static <T> T next(BlockingQueue<T> queue, long millis) throws InterruptedException {
        // The deadline is checked after each poll, so at least one 20 ms poll runs even when
        // millis is 0, and the wait can run over by up to one poll; 5000 gives about 250 rounds.
        long end = System.currentTimeMillis() + millis;
        do {
            // Idling in every round delivers callbacks posted to the main looper, which may be the
            // ones that fill the queue.
            ShadowLooper.idleMainLooper();
            T item = queue.poll(20, TimeUnit.MILLISECONDS);
            if (item != null) {
                return item;
            }
        } while (System.currentTimeMillis() < end);
        return null;
    }

    public static <T> T next(BlockingQueue<T> queue) throws InterruptedException {
        // Every other helper here waits through this 5000 ms form.
        return next(queue, 5000);
    }

    /** Connects the client to the server and waits until the link is up. */
    public static void connect(BinClient client, Server server) throws InterruptedException {
        Link link = new Link();
        // The same Link serves as both the socket and the sniffer callback; the last argument is
        // passed as null.
        client.connect("127.0.0.1", server.port(), link, link, null);
        // Fails with whatever came first if it is not "connected", such as "failed", an error
        // code, or null after 5 s.
        assertEquals("connected", next(link.queue));
    }

    /** Records the link's state changes. */
    public static final class Link implements SocketCallback, SnifferCallback {
        public final BlockingQueue<String> queue = new LinkedBlockingQueue<String>();

        public void onSocketConnected() {
            queue.add("connected");
        }

        public void onSocketClosed() {
            queue.add("closed");
        }

        public void onSocketFailed() {
            queue.add("failed");
        }

        public void onSocketError(int code) {
            queue.add("error:" + code);
        }

        /**
         * Messages are ignored; only state changes are queued.
         */
        public void onMessage(SignalMessage message) {
        }
    }

    /**
     * Reads every frame on each link it accepts; answers each request with the same type, session
     * id and request id (tag 13), `status` (0x80) and the `extras` keyed "type/id"; a disconnect
     * message closes the link. Pushes go to the last link.
     */
    public static final class Server {
        public final BlockingQueue<SignalMessage> received = new LinkedBlockingQueue<SignalMessage>();
        public final Map<String, List<Attribute>> extras = new ConcurrentHashMap<String, List<Attribute>>();
        /**
         * While set, messages are still recorded in received, but requests get no reply.
         */
        public volatile boolean silent;
        /**
         * Written into every reply; 0x80 unless a test sets another value.
         */
        public volatile byte status = (byte) 0x80;
        /**
         * Counts accepted connections since the server was built; only the accept thread
         * increments it.
         */
        public volatile int links;
        private final ServerSocket server;
        /**
         * Output stream of the most recently accepted socket, used by push.
         */
        private volatile OutputStream last;

        public Server() throws IOException {
            // Port 0 lets the system pick a free port, read back through port(); the socket is
            // bound to loopback with a backlog of 50.
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            daemon(new Runnable() {
                public void run() {
                    accept();
                }
            });
        }

        public int port() {
            return server.getLocalPort();
        }

        public void answer(int type, long id, Attribute... attributes) {
            // The key matches the one serve builds from type and request id, and a later call for
            // the same key replaces the earlier list; for example, answer(5, 3, a) adds a to the
            // reply to a type 5 request with id 3.
            extras.put(type + "/" + id, Arrays.asList(attributes));
        }

        public void close() throws IOException {
            // Closing makes the blocked accept throw, which ends the accept loop; links already
            // being served stay open until their peers close them.
            server.close();
        }

        private static void daemon(Runnable runnable) {
            Thread thread = new Thread(runnable);
            // Daemon threads do not keep the JVM alive after the tests.
            thread.setDaemon(true);
            thread.start();
        }

        private void accept() {
            try {
                while (true) {
                    final Socket socket = server.accept();
                    links++;
                    // last is set before the serving thread starts, so push goes to the newest
                    // link even while older ones are still open.
                    last = socket.getOutputStream();
                    daemon(new Runnable() {
                        public void run() {
                            serve(socket);
                        }
                    });
                }
            } catch (IOException ignore) {
            }
        }

        private void serve(Socket socket) {
            try {
                InputStream in = new BufferedInputStream(socket.getInputStream());
                OutputStream out = socket.getOutputStream();
                SignalMessage m;
                // The loop ends when read returns null, which ends serving for this link.
                while ((m = SignalMessage.read(in)) != null) {
                    // Every message is recorded before the checks, including disconnects,
                    // responses and requests that will get no reply.
                    received.add(m);
                    if (m.getType() == SignalMessage.TYPE_DISCONNECT) {
                        socket.close();
                        return;
                    }
                    // Responses, and every message while silent, get no reply.
                    if (!m.isType(MessageType.CinRequest) || silent) {
                        continue;
                    }
                    ServerRequest reply = new ServerRequest(m.getType());
                    // The reply copies the request's type and session id, and below its request
                    // id, so the client can match it.
                    reply.setSessionId(m.getSessionId());
                    reply.setStatus(status);
                    Attribute id = m.getAttribute(SignalMessage.TAG_REQUEST_ID);
                    if (id != null) {
                        reply.addAttribute(id);
                    }
                    // A request without a request id looks up its extras under id 0.
                    List<Attribute> extra = extras.get(m.getType() + "/" + (id == null ? 0 : id.getLong()));
                    if (extra != null) {
                        for (Attribute a : extra) {
                            reply.addAttribute(a);
                        }
                    }
                    write(out, reply);
                }
            } catch (IOException ignore) {
            }
        }

        /**
         * Synchronized so that a push from the test thread and a reply from a serving thread do
         * not interleave their bytes on one stream.
         */
        private synchronized void write(OutputStream out, SignalMessage m) throws IOException {
            out.write(m.encode());
            out.flush();
        }

        /** Sends a push (a request of the server) on the last link. */
        public void push(SignalMessage m) throws IOException {
            // A client must have connected first; last stays null until then.
            write(last, m);
        }

        /** The next request of the type with the request id (any when id < 0), skipping others. */
        public SignalMessage next(int type, long id) throws InterruptedException {
            SignalMessage m;
            // Messages that do not match are taken out of received, so a later call cannot find
            // them; the loop returns null once nothing arrives for 5 s.
            while ((m = SdkTestSupport.next(received)) != null) {
                Attribute a = m.getAttribute(SignalMessage.TAG_REQUEST_ID);
                if (m.isType(MessageType.CinRequest) && m.getType() == type
                        && (id < 0 || (a != null && a.getLong() == id))) {
                    return m;
                }
            }
            return null;
        }

        /** The client's answer to the push with the session id, skipping others. */
        public SignalMessage ack(long sessionId) throws InterruptedException {
            SignalMessage m;
            while ((m = SdkTestSupport.next(received)) != null) {
                // The client's response is matched by the session id of the push it answers.
                if (m.isType(MessageType.CinResponse) && m.getSessionId() == sessionId) {
                    return m;
                }
            }
            return null;
        }
    }

    /** Records the engine's events as "event/status/code"; register in @Before, unregister in @After. */
    public static final class Events implements EngineConfig.EventListener {
        public final BlockingQueue<String> queue = new LinkedBlockingQueue<String>();
        public final BlockingQueue<Bundle> data = new LinkedBlockingQueue<Bundle>();

        @Override
        public void onEvent(String event, int status, int code, Bundle bundle) {
            queue.add(event + "/" + status + "/" + code);
            // Bundles go to their own queue, so queue and data fall out of step whenever an event
            // comes without one.
            if (bundle != null) {
                data.add(bundle);
            }
        }

        /** The next event whose text starts with the prefix, skipping others; null if none came. */
        public String next(String prefix) throws InterruptedException {
            String e;
            // Events that do not match are consumed; the result is null after 5 s with no new
            // event.
            while ((e = SdkTestSupport.next(queue)) != null && !e.startsWith(prefix)) {
                continue;
            }
            return e;
        }
    }

    /** Records the signal callbacks as short texts. */
    public static final class Signals implements SignalListener {
        public final BlockingQueue<String> queue = new LinkedBlockingQueue<String>();

        public void onTalkTypeChanged(int result) {
            queue.add("talk:" + result);
        }

        public void onUserStateChanged(String u, String name, long type, long talkType, int sharing) {
            queue.add("state:" + u + "," + name + "," + type + "," + talkType + "," + sharing);
        }

        public void onConnectFailed(String reason) {
            // The reason text is dropped; only the failure itself is recorded.
            queue.add("connectFailed");
        }

        public void onCandidate(String u, IceCandidate c) {
            // Only the candidate's sdp is recorded after the user.
            queue.add("candidate:" + u + ":" + c.sdp);
        }

        public void onOffer(String u, SessionDescription s) {
            queue.add("offer:" + u + ":" + s.description);
        }

        public void onAnswer(String u, SessionDescription s) {
            queue.add("answer:" + u + ":" + s.description);
        }

        public void onUserJoined(String u, String name, long type, long talkType, int autoClose) {
            // autoClose is left out of the text.
            queue.add("joined:" + u + "," + name + "," + type + "," + talkType);
        }

        public void onOfferRequest(String u, long type) {
            queue.add("offerRequest:" + u);
        }

        /**
         * Each entry starts with a short name for the callback; for example, onUserLeft("u1", 2)
         * becomes "left:u1,2".
         */
        public void onUserLeft(String u, long type) {
            queue.add("left:" + u + "," + type);
        }

        public void onTalkTypeTurned(String u, long action, long type) {
            queue.add("turned:" + u + "," + action + "," + type);
        }

        public void onScreenSharing(String u, long index) {
            queue.add("screen:" + u + "," + index);
        }

        public void onUserOffline(String u) {
            queue.add("offline:" + u);
        }
    }
}
