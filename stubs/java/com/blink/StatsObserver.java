// Stand-in for the blink media engine (native lib_blink_so): stats results.
package com.blink;

public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
