/*
 * Keeps one TCP connection shared through a lazily created single instance. connect opens the
 * socket on a new thread, stores its streams, reports success to the connect listener and then
 * blocks that thread in receiveLoop, which hands each chunk read to the message listener as UTF-8
 * text; failures go to the error listener. send writes on its own short-lived thread, or, when no
 * socket exists, calls connect() with the stored host and port. Callbacks from connect and the
 * receive loop run on the connect thread, not the main thread.
 */
package com.norrator.ebabydemo.tets;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

//Socket客户端
public class SocketClient {
    private final static String TAG = "TaskCenter";
    private Thread thread;
    private OutputStream outputStream;
    private InputStream inputStream;
    private static SocketClient instance;
    private String host;
    private int port;
    private Socket socket;
    private ConnectListener connectListener;
    private ErrorListener errorListener;

    private MessageListener messageListener;

    private SocketClient() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static SocketClient getInstance() {
        if (instance == null) {
            synchronized (SocketClient.class) {
                if (instance == null) {
                    instance = new SocketClient();
                }
            }
        }
        return instance;
    }

    public void connect(final String host, final int port) {
        // Each call starts a new thread; the stream and socket fields are overwritten by the
        // newest connection.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The constructor blocks until connected or throws, so the else branch below
                    // runs only if the new socket reports not connected.
                    final Socket s = new Socket(host, port);
                    outputStream = s.getOutputStream();
                    inputStream = s.getInputStream();
                    socket = s;
                    if (isConnected()) {
                        // host and port are stored only after a successful connect, so the
                        // no-argument connect retries the last address that worked.
                        SocketClient.getInstance().host = host;
                        SocketClient.getInstance().port = port;
                        if (connectListener != null) {
                            connectListener.onConnected();
                        }
                        // receiveLoop blocks until the stream ends or a read fails, so the success
                        // log below appears only after the connection is over.
                        receiveLoop();
                        Log.i(TAG, "连接成功");
                    } else {
                        Log.i(TAG, "连接失败");
                        if (errorListener != null) {
                            errorListener.onError(new IOException("连接失败"));
                        }
                    }
                } catch (IOException e) {
                    // Unknown host, refused connection and other I/O failures all reach the error
                    // listener here.
                    e.printStackTrace();
                    Log.e(TAG, "连接异常");
                    if (errorListener != null) {
                        errorListener.onError(e);
                    }
                }
            }
        });
        thread.start();
    }

    public boolean isConnected() {
        // False if no socket was ever created. It stays true after the peer
        // closes.
        return socket != null && socket.isConnected();
    }

    public void connect() {
        connect(host, port);
    }

    /**
     * Closing the socket makes the read blocked in receiveLoop throw, which ends that loop; the
     * error listener then gets a new IOException as notice of the disconnect.
     */
    public void disconnect() {
        if (isConnected()) {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                socket.close();
                if (socket.isClosed() && errorListener != null) {
                    errorListener.onError(new IOException("断开连接"));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public void receiveLoop() {
        // Loops while the socket reports connected, which is true even after close by the peer, so
        // only end of stream or a read error ends the loop.
        while (isConnected()) {
            try {
                // One read yields at most 1024 bytes, and TCP keeps no message boundaries, so one
                // sent message may arrive over several onMessage calls or several may arrive in
                // one.
                byte[] buffer = new byte[1024];
                int len = inputStream.read(buffer);
                // end of stream: the peer closed the connection
                if (len < 0) {
                    break;
                }
                // Copies just the bytes read, such as 300 of the 1024, so unused buffer space is
                // not decoded.
                final byte[] date = new byte[len];
                System.arraycopy(buffer, 0, date, 0, len);
                String message = new String(date, "UTF-8");
                if (messageListener != null) {
                    messageListener.onMessage(message);
                }
                Log.i(TAG, "接收成功");
            } catch (IOException e) {
                Log.i(TAG, "接收失败");
                break;
            }
        }
    }

    public void send(final byte[] data) {
        // A new thread per call keeps the socket write off the main thread, where Android rejects
        // network I/O.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // socket is set only after outputStream is assigned, so a non-null socket has a
                // stream.
                if (socket != null) {
                    try {
                        outputStream.write(data);
                        outputStream.flush();
                        Log.i(TAG, "发送成功");
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.i(TAG, "发送失败");
                    }
                } else {
                    // With no socket, this data is not written; only a connection attempt starts,
                    // and the data is not resent afterwards.
                    connect();
                }
            }
        }).start();
    }

    /**
     * Listeners are plain fields read from background threads; each setter replaces the earlier
     * listener.
     */
    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public interface ConnectListener {
        void onConnected();
    }

    public interface MessageListener {
        void onMessage(String message);
    }

    public interface ErrorListener {
        void onError(IOException e);
    }


    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }
}
