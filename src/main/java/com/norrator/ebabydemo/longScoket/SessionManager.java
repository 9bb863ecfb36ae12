/*
 * Holds the single MINA IoSession of the long-lived connection. The code that connects stores the
 * session here, and other code sends through writeToServer. All three methods lock the same
 * instance, so a send never sees the session being swapped between its check and its write.
 */
package com.norrator.ebabydemo.longScoket;

import org.apache.mina.core.session.IoSession;

/**
 * 保存长连接的会话，供发送消息使用
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();
    private IoSession session;

    public static SessionManager getInstance() {
        return instance;
    }

    private SessionManager() {
    }

    public synchronized void setSession(IoSession session) {
        this.session = session;
    }

    public synchronized IoSession getSession() {
        return session;
    }

    /**
     * 发送一条消息；未连接时返回false
     */
    public synchronized boolean writeToServer(Object message) {
        // Returns false without writing anything when there is no session or it is disconnected. A
        // true result only means the write was handed to MINA, which sends asynchronously, not
        // that it was delivered.
        if (session == null || !session.isConnected()) {
            return false;
        }
        session.write(message);
        return true;
    }
}
