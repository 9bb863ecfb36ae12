// Stand-in for the blink media engine (native lib_blink_so): native tracing (does nothing here).
package com.blink;

import java.util.EnumSet;

public class Logging {
    public enum TraceLevel {
        TRACE_NONE, TRACE_DEFAULT, TRACE_ALL
    }

    public static void enableTracing(String path, EnumSet<TraceLevel> levels) {
    }
}
