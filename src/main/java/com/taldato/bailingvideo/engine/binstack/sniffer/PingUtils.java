/*
 * Runs the system ping command against one host and turns each reply's round-trip time into a slot
 * of a SnifferModule's ArrayDelay, and also offers BigDecimal rounding helpers. Every process goes
 * through waitForCommand, which joins a ProcessWaiter thread for up to 20 seconds, so ping's
 * output is read only after the process has exited.
 */
package com.taldato.bailingvideo.engine.binstack.sniffer;

import android.text.TextUtils;

import com.taldato.bailingvideo.engine.binstack.json.module.SnifferModule;
import com.taldato.bailingvideo.engine.context.EngineConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.concurrent.TimeoutException;

public class PingUtils {

	public static int defaultCount = EngineConfig.AppConfig.defaultTimeout;
	public static int defaultInterval = EngineConfig.AppConfig.defaultPayloadSize;

	public static boolean pingEnabled = false;

	private static class ProcessWaiter extends Thread {
		private final Process process;
		/**
		 * Stays null until waitFor returns, so a null here after the join means the process has
		 * not exited.
		 */
		private Integer exitCode;

		private ProcessWaiter(Process process) {
			this.process = process;
		}

		@Override
		public void run() {
			try {
				exitCode = process.waitFor();
			} catch (InterruptedException ignore) {
				return;
			}
		}
	}

	public static SnifferModule ping(String serverAddress, String interval, String count, String datasize) {
		SnifferLog.logInfo("Sniffer Ping Test Start------");
		SnifferModule sniffer = new SnifferModule();
		// count is parsed outside the try block, so a non-numeric value throws to the caller;
		// every slot starts at -1 to mark a reply that never arrived.
		sniffer.ArrayDelay = new float[Integer.valueOf(count)];
		for (int j = 0; j < sniffer.ArrayDelay.length; j++) {
			sniffer.ArrayDelay[j] = -1f;
		}
		sniffer.HostAddr = serverAddress;
		String[] command = {"ping", "-c", count, "-s", datasize, "-w", interval, sniffer.HostAddr};
		String shell = TextUtils.join(" ", command);
		SnifferLog.logInfo("Sniffer Ping Test " + shell);
		// An empty host, or one starting with "-", returns the module with every slot at -1
		// without running ping, so the address cannot be read as an option.
		if (TextUtils.isEmpty(sniffer.HostAddr) || sniffer.HostAddr.startsWith("-")) {
			return sniffer;
		}
		int index = 0;
		try {
			Process process = waitForCommand(Runtime.getRuntime().exec(command));
			if (process == null) {
				return sniffer;
			}
			InputStream reader = process.getInputStream();
			BufferedReader buf = new BufferedReader(new InputStreamReader(reader));
			StringBuffer sb = new StringBuffer();
			String result;
			while ((result = buf.readLine()) != null) {
				sb.append(result);
				sb.append("\r\n");
				SnifferLog.logInfo("Sniffer Ping Test: " + result);
				String s1 = null;
				if (result.contains("time=")) {
					// For "64 bytes from h: icmp_seq=1 ttl=55 time=12.3 ms" this yields "12.3";
					// values fill slots in reply order, and any exception ends parsing but keeps
					// the slots already filled.
					s1 = result.substring(result.indexOf("time=") + "time=".length(), result.indexOf(" ms"));
					if (!TextUtils.isEmpty(s1)) {
						sniffer.ArrayDelay[index] = Float.valueOf(s1);
						index++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable ignore) {
		}
		return sniffer;
	}

	/**
	 * Divides at scale 4 with half-up rounding, so divide2(2, 3) gives 0.6667; a zero divisor
	 * throws ArithmeticException.
	 */
	public static double divide2(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return b1.divide(b2, 4, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Rounds half away from zero, so 2.5 gives 3 and -2.5 gives -3; a value beyond the int range
	 * makes parseInt throw.
	 */
	public static int roundToInt(double d) {
		BigDecimal decimal = new BigDecimal(d);
		BigDecimal scaled = decimal.setScale(0, BigDecimal.ROUND_HALF_UP);
		String s = scaled.toString();
		return Integer.parseInt(s);
	}

	// Waits up to 20 seconds for the command to finish; otherwise the process is destroyed.
	public static Process execCommand(String shell) throws IOException, InterruptedException,
			TimeoutException {
		// Yields null rather than throwing when the wait times out or the calling thread is
		// interrupted.
		return waitForCommand(Runtime.getRuntime().exec(shell));
	}

	private static Process waitForCommand(Process process) {
		ProcessWaiter waiter = new ProcessWaiter(process);
		waiter.start();
		try {
			waiter.join(20000L);
			if (waiter.exitCode != null) {
				return process;
			}
		} catch (InterruptedException ignore) {
			// Restores the caller's interrupt flag; the process is still destroyed below.
			waiter.interrupt();
			Thread.currentThread().interrupt();
		}
		process.destroy();
		return null;
	}
}
