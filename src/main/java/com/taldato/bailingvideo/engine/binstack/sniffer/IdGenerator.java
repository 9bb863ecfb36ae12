package com.taldato.bailingvideo.engine.binstack.sniffer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Ids and small values kept for the process. getId() gives the same id for a key every time;
 * generate() a new one on each call.
 */
public class IdGenerator {
    private static IdGenerator instance;
    private final Map<String, String> values = new HashMap<String, String>();

    public static synchronized IdGenerator getInstance() {
        if (instance == null) {
            instance = new IdGenerator();
        }
        return instance;
    }

    /**
     * The first call for a key stores a fresh id and later calls return it. getValue and setValue
     * share this map, so setValue can replace an id.
     */
    public synchronized String getId(String key) {
        String id = values.get(key);
        if (id == null) {
            id = generate(key);
            values.put(key, id);
        }
        return id;
    }

    /**
     * 32 hex characters: a random UUID without its four dashes. The key is not used.
     */
    public String generate(String key) {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Null when the key was neither set nor generated.
     */
    public synchronized String getValue(String key) {
        return values.get(key);
    }

    public synchronized void setValue(String key, String value) {
        values.put(key, value);
    }
}
