package com.taldato.bailingvideo.engine.binstack.protocol;

import com.taldato.bailingvideo.engine.binstack.client.transport.TransportConfig;
import com.taldato.bailingvideo.engine.binstack.protocol.message.Attribute;
import com.taldato.bailingvideo.engine.binstack.protocol.message.ResponseStatus;
import com.taldato.bailingvideo.engine.binstack.protocol.message.ServerRequest;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalMessage;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalRequest;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Pairs one request with its response. An outgoing session sends its request, waits
 * TransportConfig.requestTimeout ms and reports once to its listener: onResult, onTimeout or
 * onError (no link). An incoming session holds a received request and answers it.
 */
public class SignalSession {
    /**
     * One daemon thread runs every timeout; onTimeout runs on it, so a slow listener delays the
     * other timeouts.
     */
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "signal-timeout");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Given to sessions without a manager; every write reports false.
     */
    private static final SignalOutput NO_OUTPUT = new SignalOutput() {
        @Override
        public boolean write(SignalMessage message) {
            return false;
        }

        @Override
        public void flush() {
        }
    };

    private final SignalRequest request;
    private final SignalListener listener;
    private final SessionManager manager;
    private final boolean incoming;
    /**
     * sent lets a request go out once; done is set once by finish, respond or close, after which
     * deliver, expire and fail do nothing.
     */
    private boolean sent;
    private boolean done;
    private ServerRequest response;
    private ScheduledFuture<?> timeout;

    SignalSession(SignalRequest request, SignalListener listener, SessionManager manager, boolean incoming) {
        this.request = request;
        this.listener = listener;
        this.manager = manager;
        this.incoming = incoming;
        // An incoming session's message is the received request itself, seen as a ServerRequest.
        if (incoming && request != null) {
            this.response = request.getServerRequest();
        }
    }

    /** A session with no link: sending it reports onError. */
    public static SignalSession newSession(SignalRequest request, SignalListener listener) {
        // With no manager, send() goes straight to fail and the listener gets onError.
        return new SignalSession(request, listener, null, false);
    }

    /**
     * Done from the start, so a response dispatched to it is dropped.
     */
    static SignalSession ended() {
        SignalSession session = new SignalSession(null, null, null, false);
        session.done = true;
        return session;
    }

    public SignalRequest getRequest() {
        return request;
    }

    /** The response (outgoing) or the received request (incoming); after a timeout or error an
     * empty response that repeats the request's type and id, status NONE. */
    public ServerRequest getMessage() {
        return response;
    }

    public ServerRequest getResponse() {
        return response;
    }

    public SignalOutput getOutput() {
        return manager != null ? manager.getOutput() : NO_OUTPUT;
    }

    public boolean isDone() {
        return done;
    }

    /** Sends the request and starts the timeout; with no link reports onError at once. */
    public void send() {
        synchronized (this) {
            // Only the first call goes on; incoming, ended and request-less sessions ignore it.
            if (incoming || sent || done || request == null) {
                return;
            }
            sent = true;
        }
        if (manager == null) {
            fail();
            return;
        }
        // Registered before the write so a fast response finds the session; the id is set before
        // the request is encoded.
        long id = manager.register(this);
        request.setSessionId(id);
        // If the response arrives before this, the timer still runs later, but expire finds done
        // set and does nothing.
        synchronized (this) {
            timeout = timer.schedule(new Runnable() {
                @Override
                public void run() {
                    expire();
                }
            }, TransportConfig.requestTimeout, TimeUnit.MILLISECONDS);
        }
        // A failed write reports onError at once and cancels the timer.
        if (!manager.getOutput().write(request)) {
            fail();
        }
    }

    /** Answers a received request with the status; for a request of ours, sends it with it. */
    public void send(byte status) {
        if (incoming) {
            respond(status);
        } else if (request != null) {
            // The status goes on our request before sending; a session already sent ignores this.
            request.setStatus(status);
            send();
        }
    }

    /** Answers the received request: same type and session id, the request id repeated. */
    public void respond(byte status) {
        // Answers once; a session without a manager cannot answer.
        if (!incoming || done || manager == null) {
            return;
        }
        done = true;
        ServerRequest answer = new ServerRequest(request.getType());
        answer.setSessionId(request.getSessionId());
        answer.setStatus(status);
        // The request id is repeated so the other side can tell which sub-command is answered.
        Attribute id = request.getAttribute(SignalMessage.TAG_REQUEST_ID);
        if (id != null) {
            answer.addAttribute(id);
        }
        manager.getOutput().write(answer);
    }

    /** Sends a request not yet sent; nothing for other sessions. */
    public void start() {
        send();
    }

    /**
     * Ends the session without calling the listener; removing it sends a late response to an ended
     * session.
     */
    public void close() {
        synchronized (this) {
            done = true;
            if (timeout != null) {
                timeout.cancel(false);
            }
        }
        if (manager != null && request != null && !incoming) {
            manager.remove(request.getSessionId());
        }
    }

    /** A response arrived (MessageDispatcher). */
    public void deliver(ServerRequest message) {
        // The first of deliver, expire and fail wins; the others return here.
        if (!finish(message)) {
            return;
        }
        if (listener != null) {
            listener.onResult(this);
        }
    }

    void expire() {
        if (!finish(placeholder()) ) {
            return;
        }
        if (listener != null) {
            listener.onTimeout(this);
        }
    }

    void fail() {
        if (!finish(placeholder())) {
            return;
        }
        if (listener != null) {
            listener.onError(this);
        }
    }

    /**
     * Checking and setting done under the lock makes the listener fire once. Incoming sessions
     * never end this way.
     */
    private boolean finish(ServerRequest message) {
        synchronized (this) {
            if (done || incoming) {
                return false;
            }
            done = true;
            if (timeout != null) {
                timeout.cancel(false);
            }
            response = message;
        }
        if (manager != null && request != null) {
            manager.remove(request.getSessionId());
        }
        return true;
    }

    /**
     * Status NONE (-1) with the request's type, session id and request id, so getMessage is never
     * null after a timeout or error. With no request the type is 0.
     */
    private ServerRequest placeholder() {
        ServerRequest empty = new ServerRequest(request != null ? request.getType() : 0);
        empty.setStatus(ResponseStatus.NONE);
        if (request != null) {
            empty.setSessionId(request.getSessionId());
            Attribute id = request.getAttribute(SignalMessage.TAG_REQUEST_ID);
            if (id != null) {
                empty.addAttribute(id);
            }
        }
        return empty;
    }
}
