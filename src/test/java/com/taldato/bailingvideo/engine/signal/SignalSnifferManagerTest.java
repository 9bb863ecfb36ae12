/*
 * Runs SignalSnifferManager end to end. A scripted server hands out a JSON list of two UDP
 * targets; the manager probes each one, pings the one that answers, and uploads the results to the
 * server. Both targets are local UDP sockets: a daemon thread answers one probe on probeTarget
 * with {"code":0}, while silentTarget never replies. The test checks the list request, the
 * upload's attribute and body, and that the client is still connected afterwards.
 */
package com.taldato.bailingvideo.engine.signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norrator.ebabydemo.AppTestSupport;
import com.taldato.bailingvideo.SdkTestSupport;
import com.taldato.bailingvideo.engine.binstack.client.BinClient;
import com.taldato.bailingvideo.engine.binstack.protocol.message.Attribute;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/** Sniffer: server list, UDP probe and ping of each server, upload of the results. */
@RunWith(RobolectricTestRunner.class)
public class SignalSnifferManagerTest {
    private SdkTestSupport.Server server;
    private DatagramSocket probeTarget;
    private DatagramSocket silentTarget;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        SdkTestSupport.resetSdk();
        server = new SdkTestSupport.Server();
        InetAddress local = InetAddress.getByName("127.0.0.1");
        probeTarget = new DatagramSocket(0, local);
        silentTarget = new DatagramSocket(0, local);
        // The thread is a daemon so a receive that never returns cannot keep the JVM alive.
        // Closing the socket in teardown makes receive throw, and the catch swallows it.
        Thread echo = new Thread(new Runnable() {
            public void run() {
                answerProbe();
            }
        });
        echo.setDaemon(true);
        echo.start();
    }

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.resetSdk();
        server.close();
        probeTarget.close();
        silentTarget.close();
    }

    /**
     * Answers at most one packet, and only when its JSON type field is 1. Any other type, or a
     * parse failure, leaves the prober without a reply.
     */
    private void answerProbe() {
        try {
            byte[] buf = new byte[1024];
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            probeTarget.receive(p);
            JSONObject probe = new JSONObject(new String(p.getData(), 0, p.getLength(), "UTF-8"));
            if (probe.getInt("type") == 1) {
                byte[] ok = "{\"code\":0}".getBytes("UTF-8");
                // The reply goes back to the address and port taken from the received packet.
                probeTarget.send(new DatagramPacket(ok, ok.length, p.getAddress(), p.getPort()));
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Builds one server entry as JSON with every value as a string. Count sets how many delays
     * that entry gets, e.g. 2 for probeTarget.
     */
    private static String target(DatagramSocket udp, int count) {
        return "{\"IP\":\"127.0.0.1\",\"Port\":\"" + udp.getLocalPort() + "\",\"Interval\":\"2\",\"Count\":\""
                + count + "\",\"PayloadSize\":\"56\"}";
    }

    @Test
    public void probesListedServersAndUploadsOnlyReachableOnes() throws Exception {
        // The server answers the list request, type 18 subtype 1, with both targets.
        server.answer(18, 1, new Attribute("[" + target(probeTarget, 2) + "," + target(silentTarget, 3) + "]"));
        SdkTestSupport.connect(BinClient.getInstance(), server);
        // Points the manager at the same local server the client is connected to.
        SignalSnifferManager.serverAddress = "127.0.0.1:" + server.port();

        new SignalSnifferManager().connect();

        assertNotNull(server.next(18, 1));
        SignalMessage upload = server.next(18, 2);
        assertNotNull(upload);
        // In this run attribute 37 of the upload holds the string 1.
        assertEquals("1", upload.getAttribute((byte) 37).getString());
        JSONArray results = new JSONArray(upload.getBody().getString());
        // Only the target that answered its probe appears; the silent one is left out of the
        // upload.
        assertEquals(1, results.length());
        assertEquals("127.0.0.1", results.getJSONObject(0).getString("HostAddr"));
        // Two delays, matching Count 2 in the answering target's entry.
        assertEquals(2, results.getJSONObject(0).getJSONArray("ArrayDelay").length());
        // Sniffing leaves the shared BinClient link up.
        assertTrue(BinClient.getInstance().isConnected());
    }
}
