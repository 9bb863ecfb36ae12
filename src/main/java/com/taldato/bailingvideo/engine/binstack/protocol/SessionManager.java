/*
 * Keeps the sessions of one link that are waiting for a response, keyed by the id each gets from
 * register, and gives them the link's output. A session removes itself when it finishes; close
 * ends all that are left.
 */
package com.taldato.bailingvideo.engine.binstack.protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sessions of one link that wait for a response, by session id.
 */
public class SessionManager {
    private final Map<Long, SignalSession> pending = new HashMap<Long, SignalSession>();
    private final SessionFactory factory;
    private final SignalOutput output;
    /**
     * Ids start at 1 and only grow, so 0 never names a registered session; SessionFactory treats a
     * request whose id is 0 as one of ours.
     */
    private long nextId = 1;

    public SessionManager(SignalOutput output) {
        this.output = output;
        this.factory = new SessionFactory(this);
    }

    public SessionFactory getFactory() {
        return factory;
    }

    public SessionFactory getSessionFactory() {
        return factory;
    }

    SignalOutput getOutput() {
        return output;
    }

    synchronized long register(SignalSession session) {
        long id = nextId++;
        pending.put(id, session);
        return id;
    }

    synchronized SignalSession find(long id) {
        return pending.get(id);
    }

    synchronized void remove(long id) {
        pending.remove(id);
    }

    public synchronized int pendingCount() {
        return pending.size();
    }

    /** Ends every waiting session with onError (the link is gone). */
    public void close() {
        List<SignalSession> sessions;
        synchronized (this) {
            sessions = new ArrayList<SignalSession>(pending.values());
            pending.clear();
        }
        for (SignalSession session : sessions) {
            session.fail();
        }
    }
}
