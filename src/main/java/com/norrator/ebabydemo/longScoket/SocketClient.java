/*
 * Keeps one long-lived TCP connection open with Apache MINA, using the host, port and read-buffer
 * size from a SocketConfig. The constructor builds the connector once, with a logging filter, a
 * line-based text codec and a handler. connect() then blocks until the attempt ends and keeps the
 * resulting session. The handler gives each opened session to the SessionManager singleton and
 * sends each received text line out as a local broadcast. disconnect() releases the connector and
 * clears every field, so an instance is meant to be connected once and then discarded.
 */
package com.norrator.ebabydemo.longScoket;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;

public class SocketClient {
    private SocketConfig                config;
    /**
     * Held weakly so the client itself does not keep the Context alive; the handler keeps only the
     * application context.
     */
    private WeakReference<Context>      contextRef;
    private InetSocketAddress           address;
    private org.apache.mina.transport.socket.nio.NioSocketConnector connector;
    private IoSession                 session;

    public SocketClient(SocketConfig config) {
        this.config = config;
        contextRef = new WeakReference<>(config.getContext());
        configure();
    }

    private void configure() {
        // The InetSocketAddress constructor tries to resolve the host name right away, during
        // construction.
        address = new InetSocketAddress(config.getUrl(), config.getPort());
        connector = new org.apache.mina.transport.socket.nio.NioSocketConnector();
        connector.setDefaultRemoteAddress(address);
        // Read buffer size in bytes, taken from the config; the builder default is 10 * 1024 =
        // 10240.
        connector.getSessionConfig().setReadBufferSize(config.getBufferSize());
        connector.getFilterChain().addLast("logger", new org.apache.mina.filter.logging.LoggingFilter());
        // The text-line codec splits incoming bytes at line endings and decodes each line to a
        // String, so messageReceived is called once for each line.
        connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new org.apache.mina.filter.codec.textline.TextLineCodecFactory()));
        // The handler receives the application context of whatever the weak reference yields at
        // this moment; if it is already null, received messages are not broadcast.
        Context context = contextRef.get();
        connector.setHandler(new SocketClient.BroadcastHandler(context != null ? context.getApplicationContext() : null));
    }

    public boolean connect() {
        try {
            // connect() is asynchronous, so the future is awaited next; that call blocks the
            // calling thread until the attempt succeeds or fails.
            org.apache.mina.core.future.ConnectFuture future = connector.connect();
            future.awaitUninterruptibly(); // 等待连接创建完成
            // If the attempt failed, getSession throws, and the catch below turns that into a
            // false result.
            session = future.getSession(); // 获取会话
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("tag", e.getMessage());
            return false;
        }
        // True only when a session was actually obtained.
        return session != null;
    }

    public void disconnect() {
        // dispose shuts down the connector's I/O resources; the fields are nulled afterwards, so
        // connect() cannot be called again on this instance.
        connector.dispose();
        connector = null;
        session = null;
        address = null;
        contextRef = null;
    }

    private static class BroadcastHandler extends org.apache.mina.core.service.IoHandlerAdapter {

        private Context context;

        public BroadcastHandler(Context context) {
            this.context = context;
        }

        @Override
        public void sessionOpened(IoSession session) throws Exception {
            // Runs once the session is open and stores it in the shared SessionManager, so it can
            // be reached outside this client.
            SessionManager sessionManager = SessionManager.getInstance();
            sessionManager.setSession(session);
        }

        @Override
        public void messageReceived(IoSession session, Object message) throws Exception {
            // 广播消息到界面实时显示
            if (context != null) {
                // Every decoded line is sent as its own local broadcast with this action, and its
                // text goes in the "message" extra.
                Intent intent = new Intent("com.xxx.mina.common");
                intent.putExtra("message", message.toString());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }

}
