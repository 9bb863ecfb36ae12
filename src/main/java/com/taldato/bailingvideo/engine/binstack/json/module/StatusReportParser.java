package com.taldato.bailingvideo.engine.binstack.json.module;

import com.blink.StatsReport;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the per-track figures of a stats poll (reports of type "ssrc") and keeps the last ones
 * per user id.
 */
public class StatusReportParser {
    private final Map<String, Map<String, String>> lastByUser = new HashMap<String, Map<String, String>>();

    /**
     * Skips reports not of type ssrc, without values, or whose googTrackId has no user. A user's
     * map is replaced whole on each poll, never merged.
     */
    public synchronized void parse(StatsReport[] reports, HashMap<String, String> trackUserIds) {
        if (reports == null) {
            return;
        }
        for (StatsReport report : reports) {
            if (!"ssrc".equals(report.type) || report.values == null) {
                continue;
            }
            Map<String, String> values = new HashMap<String, String>();
            for (StatsReport.Value value : report.values) {
                values.put(value.name, value.value);
            }
            // A null trackUserIds drops every report.
            String userId = trackUserIds == null ? null : trackUserIds.get(values.get("googTrackId"));
            if (userId != null) {
                // When two reports map to one user, the later one in the array wins.
                lastByUser.put(userId, values);
            }
        }
    }

    /** The last figures of the user's track, or null. */
    public synchronized Map<String, String> getStats(String userId) {
        return lastByUser.get(userId);
    }
}
