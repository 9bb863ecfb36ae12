/*
 * Writes sniffer log lines to logcat under tags prefixed with "blink_" and copies each one to
 * FileUtils, dropping any message whose priority is below the static level threshold.
 */
package com.taldato.bailingvideo.engine.binstack.sniffer;

import android.util.Log;

/**
 * Logging helper around android.util.Log that also forwards each line to FileUtils.
 */
public class SnifferLog {

	private static String tagPrefix = "blink_";

	/**
	 * Each method logs only when level is at or below its own priority, so the default DEBUG lets
	 * info, warn and error through, and a value above ERROR silences every method.
	 */
	public static int level = Log.DEBUG;

	public static boolean traceEnabled = false;

	public static boolean printEnabled = false;

	public static boolean showThreadName = false;

	public static void info(final String msg) {
		if (level <= Log.INFO) {
			String message = msg;
			// The thread name goes only into the logcat message; the file copy gets the bare msg,
			// written as "][" + msg because there is no tag.
			if (showThreadName) message = "[" + currentThreadName() + "]" + message;
			Log.i(tagPrefix, message);
			FileUtils.write("][" + msg);
		}
	}

	public static void infoTagged(String tag, String msg) {
		if (level <= Log.INFO) {
			String message = msg;
			if (showThreadName) message = "[" + currentThreadName() + "]" + message;
			Log.i(tagPrefix + tag, message);
			// File lines take the form tag][msg, so tag Ping with msg ok is written as "Ping][ok".
			FileUtils.write(tag + "][" + msg);
		}
	}

	public static void warnTagged(String tag, String msg) {
		if (level <= Log.WARN) {
			String message = msg;
			if (showThreadName) message = "[" + currentThreadName() + "]" + message;
			Log.w(tagPrefix + tag, message);
			FileUtils.write(tag + "][" + msg);
		}
	}

	public static void error(final String msg) {
		if (level <= Log.ERROR) {
			String message = msg;
			if (showThreadName) message = "[" + currentThreadName() + "]" + message;
			Log.e(tagPrefix, message);
			FileUtils.write("][" + msg);
		}
	}

	public static void errorTagged(String tag, String msg) {
		if (level <= Log.ERROR) {
			String message = msg;
			if (showThreadName) message = "[" + currentThreadName() + "]" + message;
			Log.e(tagPrefix + tag, message);
			FileUtils.write(tag + "][" + msg);
		}
	}

	private static String currentThreadName() {
		return Thread.currentThread().getName();
	}

	public static void logInfo(String TAG, String msg) {
		infoTagged(TAG, msg);
	}

	public static void logInfo(final String msg) {
		info(msg);
	}

}
