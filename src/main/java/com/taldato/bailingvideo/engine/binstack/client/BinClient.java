/*
 * Holds up to two process-wide signalling clients, a primary and an alternate, and each owns at
 * most one BinSocket at a time. getInstance or getAltInstance builds its client on first use,
 * which initialises TransportConfig and the SignalRegistry. connect picks a QUIC or TCP socket
 * from EngineConfig.AppConfig.transport and starts it, and sendRequest hands requests to that
 * socket's channel. disconnect drops the socket, so the next connect builds a fresh one. A
 * separate static helper installs a handler that writes an uncaught exception to a crash file
 * named from the public static device and version fields, then ends the process.
 */
package com.taldato.bailingvideo.engine.binstack.client;

import com.taldato.bailingvideo.SdkHolder;
import com.taldato.bailingvideo.engine.binstack.protocol.SessionManager;
import com.taldato.bailingvideo.engine.binstack.protocol.SignalListener;
import com.taldato.bailingvideo.engine.binstack.protocol.SignalSession;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalRegistry;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalRequest;
import com.taldato.bailingvideo.engine.binstack.client.transport.BinSocket;
import com.taldato.bailingvideo.engine.binstack.client.transport.QuicSocket;
import com.taldato.bailingvideo.engine.binstack.client.transport.SnifferCallback;
import com.taldato.bailingvideo.engine.binstack.client.transport.SocketCallback;
import com.taldato.bailingvideo.engine.binstack.client.transport.StreamSocket;
import com.taldato.bailingvideo.engine.binstack.client.transport.TcpSocket;
import com.taldato.bailingvideo.engine.binstack.client.transport.TransportConfig;
import com.taldato.bailingvideo.engine.binstack.sniffer.SnifferLog;
import com.taldato.bailingvideo.engine.context.EngineConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BinClient {
    /**
     * Level handed to TransportConfig.init each time a client is created by either factory.
     */
    private static int initLevel = 6;
    /**
     * Set by either factory and never cleared, so isInitialized stays true once any client has
     * been made.
     */
    private static boolean initialized = false;
    private static BinClient instance = null;
    private static BinClient altInstance = null;
    /**
     * 10 * 1000 = 10000, the timeout that every public connect call passes down to the socket.
     */
    private static int connectTimeout = 10 * 1000;

    /**
     * Read by the installCrashHandler handler. They must be assigned before a crash to appear in
     * the report, and any left unset is written as the text null by string concatenation.
     */
    public static String crashLogDir;
    public static String appVersion;
    public static String deviceModel;
    public static String osVersion;
    public static String crashHeader;
    private BinSocket socket;

    /**
     * Each call replaces the stored primary client with a new one. A client returned earlier keeps
     * its own socket and is not disconnected here.
     */
    public static synchronized BinClient createInstance() {
        initialized = true;
        TransportConfig.init(initLevel);
        BinClient.instance = new BinClient();
        return BinClient.instance;
    }

    public static synchronized BinClient createAltInstance() {
        initialized = true;
        TransportConfig.init(initLevel);
        BinClient.altInstance = new BinClient();
        return BinClient.altInstance;
    }

    /**
     * Creates the primary client on first use; later calls return the same object until
     * createInstance replaces it.
     */
    public static BinClient getInstance() {
        if (BinClient.instance == null) {
            BinClient.createInstance();

        }
        return BinClient.instance;
    }

    /**
     * Same pattern as getInstance but for the separate alternate slot, so the two clients hold
     * independent sockets.
     */
    public static BinClient getAltInstance() {
        if (BinClient.altInstance == null) {
            BinClient.createAltInstance();

        }
        return BinClient.altInstance;
    }

    public static boolean isInitialized() {
        return BinClient.initialized;
    }

    /**
     * Private, so clients come only from the factories; every construction re-runs
     * SignalRegistry.init.
     */
    private BinClient() {
        SignalRegistry.init();
    }

    private void doConnect(String host, int port, int timeout, SocketCallback callback, SnifferCallback snifferCallback, StreamSocket videoSocket) {
        SnifferLog.logInfo("BinClient", " try to connect!");
        // A socket that is already connecting or connected is kept as it is, so a second connect
        // call is ignored rather than opening a parallel link.
        if (this.socket != null && (this.socket.isConnecting() || this.socket.isConnected())) {
            SnifferLog.errorTagged("BinClient", "socket!=null,");
            return;
        } else if (this.socket != null && this.socket.getChannel() != null) {
            this.socket.getChannel().close();

        }

        // The transport type is read on each connect, so a change to AppConfig.transport takes
        // effect on the next new socket.
        if (EngineConfig.AppConfig.transport == SdkHolder.TransportType.QUIC) {
            this.socket = new QuicSocket(callback, snifferCallback, videoSocket);
            SnifferLog.errorTagged("BinClient","QuicSocket-------------------------");
        }else if (EngineConfig.AppConfig.transport == SdkHolder.TransportType.TCP) {
            this.socket = new TcpSocket(callback, snifferCallback, videoSocket);
            SnifferLog.errorTagged("BinClient","TcpSocket-------------------------");
        }

        this.socket.connect(host, port, timeout);
    }

    public void connect(String host, int port, SocketCallback callback, SnifferCallback snifferCallback, StreamSocket videoSocket) {
        this.doConnect(host, port, connectTimeout, callback, snifferCallback,videoSocket);
    }

    /**
     * With silent false a disconnect message goes out before release; with silent true the socket
     * is released without notifying the peer. Either way the field is cleared. A socket that is
     * neither connected nor connecting is dropped without release.
     */
    public void disconnect(boolean silent) {
        if (this.socket != null) {
            if (this.socket.isConnected() || this.socket.isConnecting()) {
                if (silent == false) {
                    /**
                     * send disconnect message
                     */
                    socket.sendDisconnect();
                }
                this.socket.release();
            }
            this.socket = null;
        }
    }

    /**
     * @return Whether or not it's connecting
     */
    public boolean isConnecting() {
        return this.socket != null &&
                this.socket.isConnecting();
    }
    /**
     * @return Whether or not it's connected
     */
    public boolean isConnected() {
        return this.socket != null &&
                this.socket.isConnected();
    }

    /**
     * Without a connected socket the caller still gets a session for the request and listener, but
     * it is not placed on any channel. BaseBroker.sendMessage calls send on the result either way.
     */
    public SignalSession sendRequest(SignalRequest request, SignalListener listener) {
        if (this.socket == null || this.socket.isConnected() == false) {
            return SignalSession.newSession(request, listener);

        }
        return this.socket.getChannel().sendRequest(request, listener);
    }

    /**
     * True only when there is no socket, or the socket is neither connecting nor connected.
     */
    public boolean isIdle() {
        if (isConnecting()) {
            return false;
        } else {
            return !isConnected();
        }
    }

    /**
     * Installs the handler on the calling thread only, not as the process-wide default, so
     * uncaught exceptions on other threads do not reach it.
     */
    public static void installCrashHandler() {

        Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {

                e.printStackTrace();
                // Without a directory nothing is written and the process exits with status 0.
                if(BinClient.crashLogDir==null) {
                    System.exit(0);
                    return;
                }
                File dir = new File(crashLogDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Hyphens in the time part keep the stamp usable in a file name. The result has
                // the shape android_<appVersion>_<deviceModel>_<osVersion>_<yyyy-MM-dd
                // HH-mm-ss>.crash inside crashLogDir.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String str = formatter.format(curDate);
                String crashFile = crashLogDir + "/android_" + appVersion + "_" + deviceModel + "_" + osVersion + "_" + str + ".crash";
                File cfile = new File(crashFile);

                if (!cfile.exists()) {
                    try {
                        cfile.createNewFile();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

                PrintWriter writer;
                try {
                    // PrintWriter truncates the file, so two crashes within the same second share
                    // a name and the later report replaces the earlier one. If the file cannot be
                    // opened, the process exits without a report.
                    writer = new PrintWriter(crashFile);
                } catch (FileNotFoundException e1) {
                    System.exit(0);
                    return;
                }
                // The thread name fills the %s, and crashHeader is written in front of this line
                // unchanged.
                String header = String.format("crashed by uncaught exception at CMCoreService"+str+", version is " + appVersion + ", thread: %s\r\n", t.getName());
                writer.write(crashHeader + header);

                e.printStackTrace(writer);
                writer.flush();
                writer.close();
                // Every path through the handler ends with exit status 0.
                System.exit(0);
            }
        });
    }

    public BinSocket getSocket() {
        return socket;
    }

    /**
     * Returns null when there is no socket, for example before connect or after disconnect.
     */
    public SessionManager getSessionManager() {
        return socket != null ? socket.getSessionManager() : null;
    }
    
}
