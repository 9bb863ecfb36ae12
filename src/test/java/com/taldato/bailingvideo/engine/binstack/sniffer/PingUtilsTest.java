/*
 * Checks PingUtils against the real machine: a loopback ping, refusal of a host that begins with a
 * dash, a shell command's output, and the rounding helpers. Whether ping is installed and allowed
 * varies, so the delay assertions branch on a direct run of the system ping.
 */
package com.taldato.bailingvideo.engine.binstack.sniffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norrator.ebabydemo.AppTestSupport;
import com.taldato.bailingvideo.engine.binstack.json.module.SnifferModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** PingUtils: ping delays, refused hosts, the timed shell command, the decimal helpers. */
@RunWith(RobolectricTestRunner.class)
public class PingUtilsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
    }

    /** Whether this machine lets a plain `ping` reach 127.0.0.1 (binary present and ICMP allowed). */
    private static boolean systemPingWorks() {
        try {
            // Sends one packet with a two-second deadline. Exit code 0 means a reply came back,
            // and any exception while starting counts as unusable.
            return new ProcessBuilder("ping", "-c", "1", "-w", "2", "127.0.0.1").start().waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void pingGivesOneDelayPerPacketAndRefusesOptionHosts() {
        // The result holds two delays, so the array length follows the third argument, 2, not the
        // second.
        SnifferModule result = PingUtils.ping("127.0.0.1", "3", "2", "56");

        assertEquals("127.0.0.1", result.HostAddr);
        assertEquals(2, result.ArrayDelay.length);
        boolean pingWorks = systemPingWorks();
        for (float delay : result.ArrayDelay) {
            // -1 marks a lost packet; without a usable ping every packet counts as lost.
            assertTrue(pingWorks ? delay >= 0 : delay == -1f);
        }
        // A host starting with a dash would be read as a ping option; it is not pinged, and its
        // single delay is -1.
        SnifferModule refused = PingUtils.ping("-f", "3", "1", "56");
        assertEquals(-1f, refused.ArrayDelay[0], 0);
    }

    @Test
    public void commandOutputAndDecimalHelpers() throws Exception {
        Process process = PingUtils.execCommand("echo ok");

        assertEquals("ok", new BufferedReader(new InputStreamReader(process.getInputStream())).readLine());
        // 1/3 cut to four decimal places is exactly 0.3333, so the tolerance can be zero.
        assertEquals(0.3333, PingUtils.divide2(1, 3), 0);
        // A half rounds up (2.5 gives 3), while 2.49 rounds down to 2.
        assertEquals(3, PingUtils.roundToInt(2.5));
        assertEquals(2, PingUtils.roundToInt(2.49));
    }
}
