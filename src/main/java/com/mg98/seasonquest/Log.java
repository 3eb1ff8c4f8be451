/*
 * Prefixes every message with the mod tag; normal messages go to standard output, and errors go to
 * standard error with an added error marker.
 */
package com.mg98.seasonquest;

/**
 * Einzeilige Meldungen der Mod im Server-Log.
 */
public final class Log {

    private static final String PREFIX = "[SeasonQuest] ";

    private Log() {}

    public static void ok(String message) {
        System.out.println(PREFIX + message);
    }

    public static void error(String message) {
        System.err.println(PREFIX + "FEHLER: " + message);
    }
}
