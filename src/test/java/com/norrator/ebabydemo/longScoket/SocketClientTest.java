/*
 * Connects the app's MINA-based SocketClient to a real text-line server bound on the loopback
 * address and checks both directions. The server pushes one line as soon as a session opens, which
 * the client should publish as a local broadcast. It also queues every line it receives, so the
 * test can wait for what the app's SessionManager sends.
 */
package com.norrator.ebabydemo.longScoket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.norrator.ebabydemo.AppTestSupport;
import com.norrator.ebabydemo.MainTestSupport;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The long connection over MINA against a local line server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {

    private NioSocketAcceptor server;
    /**
     * Filled from the server's I/O threads and read by the test thread, hence a blocking queue.
     */
    private final BlockingQueue<String> serverGot = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        MainTestSupport.setUp();
        server = new NioSocketAcceptor();
        // The text-line codec turns each write into a newline-terminated line and each received
        // line back into a String.
        server.getFilterChain().addLast("codec", new ProtocolCodecFilter(new TextLineCodecFactory()));
        server.setHandler(new IoHandlerAdapter() {
            @Override
            public void sessionOpened(IoSession session) {
                session.write("band 1 temperature 36.6");
            }

            @Override
            public void messageReceived(IoSession session, Object message) {
                serverGot.add(message.toString());
            }
        });
        // Port 0 lets the system pick a free port, which the test reads back later from the
        // acceptor's local address.
        server.bind(new InetSocketAddress("127.0.0.1", 0));
    }

    @After
    public void tearDown() {
        // Disposing the acceptor releases its port and threads before the next test.
        server.dispose();
        StubServer.stop();
    }

    @Test
    public void receivedLinesAreBroadcastAndTheSessionSends() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final List<String> broadcast = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("com.xxx.mina.common"));
        int port = ((InetSocketAddress) server.getLocalAddress()).getPort();
        SocketClient client = new SocketClient(new SocketConfig.Builder(app).setUrl("127.0.0.1").setPort(port).build());

        // Connecting must succeed synchronously; the pushed line reaches the receiver only after
        // the main looper runs, so the test idles until it does.
        assertTrue(client.connect());
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !broadcast.isEmpty();
            }
        });
        assertEquals("band 1 temperature 36.6", broadcast.get(0));
        assertTrue(SessionManager.getInstance().writeToServer("hello band"));
        // Waits up to five seconds for the sent line; a timeout yields null and fails the
        // comparison.
        assertEquals("hello band", serverGot.poll(5, TimeUnit.SECONDS));
        client.disconnect();
    }
}
