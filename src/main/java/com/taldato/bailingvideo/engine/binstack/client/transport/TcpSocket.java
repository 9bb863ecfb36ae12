/*
 * Runs one signalling connection. connect starts a daemon thread that opens the socket, through
 * StreamSocket when one is given. That thread then reads frames until the stream ends, a read
 * fails or release is called. Writes come from other threads through write. write shares this
 * object's lock with the connect and close steps, so output is never swapped out mid-frame.
 * Closing, whether by the server or locally, fails every session still waiting for a response.
 */
package com.taldato.bailingvideo.engine.binstack.client.transport;

import android.util.Log;

import com.taldato.bailingvideo.engine.binstack.protocol.SessionManager;
import com.taldato.bailingvideo.engine.binstack.protocol.SignalOutput;
import com.taldato.bailingvideo.engine.binstack.protocol.message.MessageType;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalMessage;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The frames of SignalMessage over a TCP link (TLS when a StreamSocket with a certificate is
 * given). One thread connects and then reads: responses go to their session, then every frame to
 * SnifferCallback.onMessage.
 */
public class TcpSocket extends BinSocket implements SignalOutput {
    /**
     * State moves from IDLE to CONNECTING in connect, to CONNECTED once the streams are set, and
     * back to IDLE on a connect failure or close.
     */
    private static final int IDLE = 0, CONNECTING = 1, CONNECTED = 2;

    private volatile int state = IDLE;
    /**
     * Once true it stays true: connect refuses to start, a connect already in progress closes its
     * new socket, and the read loop stops without calling onSocketClosed or onSocketError.
     */
    private volatile boolean released;
    private Socket socket;
    private OutputStream output;
    private final SessionManager sessionManager = new SessionManager(this);
    private final BinChannel channel = new BinChannel(this, sessionManager);

    public TcpSocket(SocketCallback callback, SnifferCallback snifferCallback, StreamSocket streamSocket) {
        super(callback, snifferCallback, streamSocket);
    }

    @Override
    public void connect(final String host, final int port, final int timeout) {
        synchronized (this) {
            // A second connect while one is running or connected does nothing. After a close the
            // state is IDLE again, so the same object can reconnect unless it was released.
            if (state != IDLE || released) {
                return;
            }
            state = CONNECTING;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runLink(host, port, timeout);
            }
        }, "signal-tcp-" + host + ":" + port);
        thread.setDaemon(true);
        thread.start();
    }

    private void runLink(String host, int port, int timeout) {
        InputStream input;
        try {
            // StreamSocket.createSocket returns a socket that is already connected and handshaken,
            // so only the plain socket is connected below.
            Socket s = streamSocket != null ? streamSocket.createSocket(host, port, timeout) : new Socket();
            if (streamSocket == null) {
                s.connect(new InetSocketAddress(host, port), timeout);
            }
            s.setTcpNoDelay(true);
            // Checked under the lock because release may run while the connect is blocked; without
            // this check the socket would stay open with no owner.
            synchronized (this) {
                if (released) {
                    s.close();
                    return;
                }
                socket = s;
                output = new BufferedOutputStream(s.getOutputStream());
                input = new BufferedInputStream(s.getInputStream());
                state = CONNECTED;
            }
        } catch (IOException e) {
            TransportConfig.log(Log.WARN, "connect to " + host + ":" + port + " failed: " + e);
            state = IDLE;
            if (!released && callback != null) {
                callback.onSocketFailed();
            }
            return;
        }
        TransportConfig.log(Log.INFO, "connected to " + host + ":" + port);
        if (callback != null) {
            callback.onSocketConnected();
        }
        try {
            SignalMessage message;
            while (!released && (message = SignalMessage.read(input)) != null) {
                TransportConfig.log(Log.DEBUG, "in " + message);
                // A response with an unknown session id gets an ended session, so dispatching it
                // does nothing. The frame still reaches the sniffer below.
                if (message.isType(MessageType.CinResponse)) {
                    MessageDispatcher.dispatch(message.getServerRequest(),
                            sessionManager.getFactory().sessionFor(message.getSessionId()));
                }
                if (snifferCallback != null) {
                    try {
                        snifferCallback.onMessage(message);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            TransportConfig.log(Log.WARN, "read failed: " + e);
            if (!released && callback != null) {
                callback.onSocketError(1);
            }
        }
        // Read before closing, so that a release during reading is not reported as a server close.
        boolean remote = !released;
        closeSocket();
        if (remote && callback != null) {
            callback.onSocketClosed();
        }
    }

    @Override
    public boolean isConnecting() {
        return state == CONNECTING;
    }

    @Override
    public boolean isConnected() {
        return state == CONNECTED;
    }

    @Override
    public BinChannel getChannel() {
        return channel;
    }

    @Override
    public SessionManager getSessionManager() {
        return sessionManager;
    }

    @Override
    public synchronized boolean write(SignalMessage message) {
        // The lock shared with closeSocket keeps output from being set to null during a frame. A
        // write before the connect completes, or after a close, returns false.
        if (output == null || state != CONNECTED) {
            return false;
        }
        try {
            TransportConfig.log(Log.DEBUG, "out " + message);
            message.writeTo(output);
            output.flush();
            return true;
        } catch (IOException e) {
            TransportConfig.log(Log.WARN, "write failed: " + e);
            return false;
        }
    }

    @Override
    public synchronized void flush() {
        if (output != null) {
            try {
                output.flush();
            } catch (IOException ignore) {
            }
        }
    }

    @Override
    public void sendDisconnect() {
        // The result of write is ignored: with no link the disconnect is simply not sent.
        write(new SignalRequest(SignalMessage.TYPE_DISCONNECT));
    }

    @Override
    public void release() {
        released = true;
        closeSocket();
    }

    private void closeSocket() {
        synchronized (this) {
            state = IDLE;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignore) {
                }
            }
            socket = null;
            output = null;
        }
        // Called outside the lock, so the listeners' onError calls do not run while this object is
        // locked.
        sessionManager.close();
    }
}
