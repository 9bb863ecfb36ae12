// Stand-in for the blink media engine (native lib_blink_so): an RTP receiver.
package com.blink;

public class RtpReceiver {
}
