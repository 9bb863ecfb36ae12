package com.taldato.bailingvideo.engine.binstack.client.broker;

import com.taldato.bailingvideo.engine.binstack.json.module.SnifferNotifyModule;

import java.util.List;

/**
 * Receives the list of servers to probe.
 */
public interface MessageHandler {
    /**
     * One entry per server to probe.
     */
    void onSnifferList(List<SnifferNotifyModule> snifferList);
}
