/*
 * Holds engine state for the whole process. AppConfig and Settings are static values that other
 * engine code reads. A lazily created singleton owns one EventBus, one UserStreamTracker and a
 * replaceable EngineClient. The default client drops the BinClient link on disconnect() and posts
 * a failure event on the bus when reconnecting fails, until the app installs its own through
 * setEngineClient().
 */
package com.taldato.bailingvideo.engine.context;

import android.os.Bundle;

import com.taldato.bailingvideo.SdkHolder;
import com.taldato.bailingvideo.engine.binstack.client.BinClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Settings of the engine and its shared parts: the event bus, the engine client and the tracker
 * of remote user streams.
 */
public class EngineConfig {
    private static EngineConfig instance;
    private final EventBus eventBus = new EventBus();
    private final UserStreamTracker userStreamTracker = new UserStreamTracker();
    /**
     * Reads and writes of this field take no lock, so set it before other threads start calling
     * the client.
     */
    private EngineClient engineClient = new DefaultEngineClient();

    /**
     * All fields are static and unsynchronized, so the app should set them before other threads
     * read them.
     */
    public static class AppConfig {
        public static SdkHolder.TransportType transport = SdkHolder.TransportType.TCP;
        public static SdkHolder.UserType userType = SdkHolder.UserType.Blink_User_Normal;
        public static String userId = "";
        public static boolean sendUserName = true;
        public static boolean audioOff = false;
        public static boolean ewbUrlReady = false;
        public static boolean encryptionEnabled = true;
        public static boolean videoMuted = false;
        /** Video height (the name is historic). */
        public static int defaultTimeout = 480;
        /** Video width (the name is historic). */
        public static int defaultPayloadSize = 640;
        public static int videoFps = 15;
    }

    /**
     * Used through the one shared settings instance, whose fields callers change in place.
     */
    public static class Settings {
        public boolean dtlsSrtpKeyAgreement = true;
        /** "0" adds the TURN relay. */
        public String iceServerType = "1";
        public String encryptFilePath;
        public boolean externalEncryptEnabled = false;
        public SdkHolder.CallMode userMode = SdkHolder.CallMode.Blink_User_Normal;
        public String preferredVideoCodec = "VP8";
        public int maxVideoBitrate = 1000;
        public int minVideoBitrate = 200;
        public boolean skipSdpMunging = false;
    }

    public static final Settings settings = new Settings();

    /** What the peer layer asks of the engine. */
    public interface EngineClient {
        void disconnect();

        void onReconnectFailed();
    }

    /** Events: name, status (1048579 success, 1048580 failure), code and data. */
    public interface EventListener {
        void onEvent(String event, int status, int code, Bundle data);
    }

    public static class EventBus {
        private final List<EventListener> listeners = new ArrayList<EventListener>();

        public synchronized void register(EventListener listener) {
            // Duplicates are not filtered, so registering twice delivers each event twice;
            // unregister removes only the first occurrence.
            listeners.add(listener);
        }

        public synchronized void unregister(EventListener listener) {
            listeners.remove(listener);
        }

        /**
         * Each overload fills the missing code with 0 and the missing data with null before
         * delivery.
         */
        public void post(String event, int status) {
            deliver(event, status, 0, null);
        }

        public void post(String event, int status, int code) {
            deliver(event, status, code, null);
        }

        public void post(String event, int status, Bundle data) {
            deliver(event, status, 0, data);
        }

        /**
         * Copies the list under the lock, then calls the listeners outside it. A listener may
         * therefore register or unregister during delivery without a
         * ConcurrentModificationException, and such changes apply from the next event.
         */
        private void deliver(String event, int status, int code, Bundle data) {
            List<EventListener> copy;
            synchronized (this) {
                copy = new ArrayList<EventListener>(listeners);
            }
            for (EventListener listener : copy) {
                // Listeners run on the posting thread in registration order, and an exception from
                // one stops delivery to the rest.
                listener.onEvent(event, status, code, data);
            }
        }
    }

    /** Users whose remote stream is up. */
    public static class UserStreamTracker {
        /**
         * A set, so a user added twice is cleared by a single removal.
         */
        private final Set<String> users = new HashSet<String>();

        public synchronized void onUserStreamAdded(String userId) {
            users.add(userId);
        }

        public synchronized void onUserStreamRemoved(String userId) {
            users.remove(userId);
        }

        public synchronized boolean hasStream(String userId) {
            return users.contains(userId);
        }
    }

    /** Until the app sets its own: drops the signalling link and reports the failure. */
    private class DefaultEngineClient implements EngineClient {
        @Override
        public void disconnect() {
            BinClient.getInstance().disconnect(false);
        }

        @Override
        public void onReconnectFailed() {
            eventBus.post("event_reconnect_failed", 1048580);
        }
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized EngineConfig getInstance() {
        if (instance == null) {
            instance = new EngineConfig();
        }
        return instance;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public EngineClient getEngineClient() {
        return engineClient;
    }

    public void setEngineClient(EngineClient engineClient) {
        this.engineClient = engineClient;
    }

    public UserStreamTracker getUserStreamTracker() {
        return userStreamTracker;
    }
}
