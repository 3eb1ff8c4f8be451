/*
 * Appends one line per call to a log file under logs: a local timestamp, the tag in brackets, then
 * the message. The folder and file are created when needed. Write failures are only reported
 * through Log.error, so callers never see an exception.
 */
package com.mg98.seasonquest.logging;

import com.mg98.seasonquest.Log;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Season-Log in logs/seasonquest.log; die letzten Zeilen zeigt der Admin-Tab.
 */
public final class SeasonLogger {

    private static final Path FILE = Paths.get("logs/seasonquest.log");
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private SeasonLogger() {}

    public static void log(String tag, String message) {
        String line = LocalDateTime.now().format(FORMAT) + " [" + tag + "] " + message + System.lineSeparator();
        try {
            Files.createDirectories(FILE.getParent());
            // CREATE with APPEND makes the first call create the file and later calls add to its
            // end, each line ending in the platform separator.
            Files.writeString(FILE, line, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (Exception e) {
            Log.error("Season-Log konnte nicht geschrieben werden: " + e.getMessage());
        }
    }
}
