/*
 * Appends timestamped lines to the file named by the static logFile. The file is opened and closed
 * on each write, so no handle stays open. The lock keeps lines from concurrent callers from
 * mixing.
 */
package com.taldato.bailingvideo.engine.binstack.sniffer;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to logFile; nothing is written while it is unset.
 */
public class FileUtils {
    public static String logFile;

    public static synchronized void write(String line) {
        if (logFile == null || logFile.length() == 0) {
            return;
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(logFile, true);
            writer.write("[" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + "]["
                    + line + "\n");
        } catch (IOException e) {
            // A failed write is only printed, and the caller is not told.
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
