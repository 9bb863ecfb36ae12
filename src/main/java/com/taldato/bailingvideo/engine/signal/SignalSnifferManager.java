/*
 * Runs network sniffing for the signalling client. It connects a BinClient to the host:port held
 * in serverAddress, passing itself as the message and socket callbacks. When the SnifferScheduler
 * reports a list of targets, each target is probed by UDP and ping on a background thread. The
 * results are turned into JSON and stored in pendingPayload, the client is disconnected and
 * reconnected, and onSocketConnected then passes that payload to scheduler.start instead of
 * starting the scheduler plainly. serverAddress, host, port and socketInput are static, so every
 * instance shares them.
 */
package com.taldato.bailingvideo.engine.signal;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.taldato.bailingvideo.engine.binstack.protocol.SignalSession;
import com.taldato.bailingvideo.engine.binstack.protocol.message.MessageType;
import com.taldato.bailingvideo.engine.binstack.protocol.message.ResponseStatus;
import com.taldato.bailingvideo.engine.binstack.protocol.message.ServerRequest;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalMessage;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalRequest;
import com.taldato.bailingvideo.engine.binstack.client.BinClient;
import com.taldato.bailingvideo.engine.binstack.client.transport.MessageDispatcher;
import com.taldato.bailingvideo.engine.binstack.client.transport.SnifferCallback;
import com.taldato.bailingvideo.engine.binstack.client.transport.SocketCallback;
import com.taldato.bailingvideo.engine.binstack.client.transport.StreamSocket;
import com.taldato.bailingvideo.engine.binstack.client.broker.MessageHandler;
import com.taldato.bailingvideo.engine.binstack.client.broker.SnifferScheduler;
import com.taldato.bailingvideo.engine.binstack.json.module.SnifferModule;
import com.taldato.bailingvideo.engine.binstack.json.module.SnifferNotifyModule;
import com.taldato.bailingvideo.engine.binstack.json.parser.GsonParser;
import com.taldato.bailingvideo.engine.binstack.sniffer.PingUtils;
import com.taldato.bailingvideo.engine.binstack.sniffer.SnifferLog;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SignalSnifferManager implements MessageHandler, SocketCallback,SnifferCallback {

    private SnifferScheduler scheduler;
    StreamSocket connection;
    public BinClient signalClient = BinClient.getAltInstance();
    public static String serverAddress = "";
    private static String host = "";
    private static int port;
    private String pendingPayload;

    public static InputStream socketInput;

    public SignalSnifferManager() {
        initScheduler();
    }

    private void initScheduler() {
        scheduler = new SnifferScheduler(this);
    }

    private void parseServerAddress() {
        String[] ss = serverAddress.split(":");
        host = ss[0];
        port = Integer.valueOf(ss[1]);
    }

    public void connect() {
        try {
            parseServerAddress();
            if (null == signalClient) {
                signalClient = BinClient.getAltInstance();
            }
            // Connects only when the client is not already connected and a host was parsed, so
            // repeated calls on a live connection do nothing.
            if (!signalClient.isConnected() && !TextUtils.isEmpty(host)) {
                try {
                    // A StreamSocket over socketInput is built once and reused on later calls;
                    // clearing socketInput drops it, so the client then connects without one.
                    if (connection == null && socketInput != null) {
                        connection = new StreamSocket(null, socketInput, "", "");
                    }
                    if (socketInput == null) {
                        connection = null;
                    }
                    signalClient.connect(host, port, this, this, connection);
                    SnifferLog.infoTagged("SignalSnifferManager", "Snifferserverlist: do Connect.... Host: " + host + " Port: " + port);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void startScheduler() {
        scheduler.start();
    }

    private void handleRequest(ServerRequest request) {
        try {
            // Requests are ignored while the session factory is unset; otherwise the session for
            // the request's id receives the dispatched request and is then started.
            if (null != signalClient.getSessionManager().getFactory()) {
                SignalSession session = signalClient.getSessionManager().getFactory().sessionFor(request.getSessionId());
                MessageDispatcher.dispatch(request, session);
                session.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void handleSignalRequest(SignalRequest request) {
        try {
            // Answers a signal request by flushing the session output and sending an OK status;
            // any exception, including one from a missing factory, is only printed.
            SignalSession session = signalClient.getSessionManager().getFactory().sessionFor(request, null);
            session.getOutput().flush();
            session.send(ResponseStatus.OK);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMessage(SignalMessage message) {
        // CinRequest messages take the signal-request path, and every other type is treated as a
        // server request.
        if (message.isType(MessageType.CinRequest)) {
            handleSignalRequest(message.getSignalRequest());
        } else {
            handleRequest(message.getServerRequest());
        }
    }

    @Override
    public void onSocketClosed() {
    }

    @Override
    public void onSocketConnected() {
        SnifferLog.infoTagged("SignalSnifferManager", "Sniffer Socket Connected....");
        // An empty pendingPayload means a plain connect, so the scheduler starts normally;
        // otherwise this is the reconnect made by applyResult, which hands the results over with
        // "1" and clears the payload so a later connect starts fresh.
        if (TextUtils.isEmpty(pendingPayload)) {
            startScheduler();
        } else {
            if (null == scheduler) {
                initScheduler();
            }
            scheduler.start(pendingPayload, "1");
            pendingPayload = "";
        }
    }

    @Override
    public void onSocketError(int failureCode) {
    }

    @Override
    public void onSocketFailed() {
        SnifferLog.warnTagged("SignalSnifferManager", "Sniffer Socket Failed!!!!");
    }

    @Override
    public void onSnifferList(List<SnifferNotifyModule> snifferList) {
        // Pinging blocks, so the whole list is handled on the AsyncTask thread pool instead of the
        // callback thread, and the result returns through onPostExecute on the main thread.
        new PingAllTask(snifferList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    private class PingAllTask extends AsyncTask<String, String, String> {

        List<SnifferNotifyModule> modules;

        public PingAllTask(List<SnifferNotifyModule> modules) {
            this.modules = modules;
        }

        @Override
        protected String doInBackground(String... params) {
            return pingAllModules(params);
        }

        @Override
        protected void onPostExecute(String result) {
            applyResult(result);
        }

        protected String pingAllModules(String... params) {
            List<SnifferModule> list = new ArrayList<SnifferModule>();
            for (int i = 0; i < modules.size(); i++) {
                SnifferNotifyModule m = modules.get(i);
                boolean udpTest = true;
                // A target with a nonzero Port must first pass the UDP probe; a target with no
                // port or port "0" is pinged directly, and a failed probe leaves the target out of
                // the list entirely.
                if (!TextUtils.isEmpty(m.Port) && !"0".equals(m.Port)) udpTest = probeUdp(m);
                if (udpTest) {
                    // Interval, Count and PayloadSize become ping's -w, -c and -s arguments.
                    SnifferModule sniffer = PingUtils.ping(m.IP, m.Interval, m.Count, m.PayloadSize);
                    list.add(sniffer);
                }
            }
            return GsonParser.moduleTojson(list);
        }

        protected void applyResult(String payload) {
            // Order matters here: the old session is closed and the client disconnected before
            // pendingPayload is set and a fresh client connects, so that onSocketConnected for the
            // new connection finds the payload.
            if (payload.isEmpty()) return;
            try {
                if (null != signalClient.getSessionManager()) {
                    signalClient.getSessionManager().close();
                    signalClient.disconnect(true);
                }
                pendingPayload = payload;
                signalClient = BinClient.getAltInstance();
                if (!TextUtils.isEmpty(host)) {
                    try {
                        if (connection == null && socketInput != null) {
                            connection = new StreamSocket(null, socketInput, "", "");
                        }
                        if (socketInput == null) {
                            connection = null;
                        }
                        signalClient.connect(host, port, SignalSnifferManager.this, SignalSnifferManager.this, connection);
                        SnifferLog.infoTagged("SignalSnifferManager", "Snifferserverlist: do Connect..onPostExecute.. Host: " + host + " Port: " + port);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * udp探测
     */
    private boolean probeUdp(SnifferNotifyModule m) {
        // Sends a JSON object with type 1 and an empty key to the target IP and Port, then waits
        // up to 1000 ms for a reply of at most 1024 bytes. The probe passes only when the reply is
        // JSON whose code is 0; a timeout, an empty reply or an unparsable one all give false.
        boolean udpTest = true;
        DatagramSocket s = null;
        try {
            s = new DatagramSocket();
            JSONObject json = new JSONObject();
            json.put("type", 1);
            json.put("key", "");
            byte[] buf = json.toString().getBytes();
            DatagramPacket packet = new DatagramPacket(buf, buf.length,
                    InetAddress.getByName(m.IP), Integer.valueOf(m.Port));
            s.setSoTimeout(1000);
            s.send(packet);
            byte[] data = new byte[1024];
            packet = new DatagramPacket(data, data.length);
            s.receive(packet);
            SnifferLog.logInfo("Sniffer UDPTest....Host: "
                    + packet.getAddress().getHostAddress() + " Port: "
                    + packet.getPort());
            String strReceive = new String(packet.getData(), 0,
                    packet.getLength());
            if (!TextUtils.isEmpty(strReceive)) {
                JSONObject jsonReceive = new JSONObject(strReceive);
                int code = jsonReceive.getInt("code");
                if (code == 0) {
                    SnifferLog.logInfo("Sniffer UDPTest : Result OK !");
                } else {
                    udpTest = false;
                }
            } else udpTest = false;
        } catch (Exception e2) {
            e2.printStackTrace();
            udpTest = false;
        } finally {
            if (null != s) {
                // Reached on every path, including timeouts, so the socket is always closed.
                s.close();
            }
        }
        SnifferLog.logInfo("Sniffer UDPTest....Result: " + udpTest);
        return udpTest;
    }

}
