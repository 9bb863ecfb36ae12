/*
 * Maps message type bytes to readable names for logs. init() fills the table once, and later calls
 * return early because the table is no longer empty. Until init() runs, nameOf() gives every type
 * the fallback name.
 */
package com.taldato.bailingvideo.engine.binstack.protocol.message;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of the message types, for logs.
 */
public class SignalRegistry {
    private static final Map<Byte, String> names = new HashMap<Byte, String>();

    public static synchronized void init() {
        if (!names.isEmpty()) {
            return;
        }
        names.put(SignalMessage.TYPE_DEVICE_INFO, "device_info");
        names.put(SignalMessage.TYPE_EXCHANGE, "exchange");
        names.put(SignalMessage.TYPE_CHANNEL, "channel");
        names.put(SignalMessage.TYPE_CHANNEL_NOTIFY, "channel_notify");
        names.put(SignalMessage.TYPE_EWB, "ewb/user_status");
        names.put(SignalMessage.TYPE_TRANSFER, "transfer");
        names.put(SignalMessage.TYPE_SNIFFER, "sniffer");
        names.put(SignalMessage.TYPE_DISCONNECT, "disconnect");
    }

    public static synchronized String nameOf(byte type) {
        String name = names.get(type);
        // Bytes are signed, so an unregistered type of 0xFF comes out as type_-1.
        return name == null ? "type_" + type : name;
    }
}
