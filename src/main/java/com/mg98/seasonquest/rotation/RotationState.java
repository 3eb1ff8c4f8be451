/*
 * Holds the cycle settings and schedule as static fields shared with the rotation timer and other
 * callers, and persists them to a JSON file under config. load resets every field to its default
 * before reading, so a missing file leaves the defaults. save writes all nine fields back.
 */
package com.mg98.seasonquest.rotation;

import com.google.gson.JsonObject;
import com.mg98.seasonquest.Log;
import com.mg98.seasonquest.util.JsonFiles;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;

/**
 * Einstellungen und Zeitplan des Season-Zyklus in config/seasonquest_rotation.json.
 */
public final class RotationState {

    private static final Path FILE = Paths.get("config/seasonquest_rotation.json");

    /**
     * The timer only acts while this is true.
     */
    public static boolean running = false;
    public static int intervalDays = 7;
    public static int intervalHours = 0;
    /**
     * startDay, startHour and startMinute are only stored and loaded here; this class does not use
     * them to compute nextRotationAtMillis.
     */
    public static DayOfWeek startDay = DayOfWeek.FRIDAY;
    public static int startHour = 18;
    public static int startMinute = 0;
    // Nächster Rotationszeitpunkt (Epoch-Millis, 0 = keiner geplant)
    public static long nextRotationAtMillis = 0L;
    // Season, die beim nächsten Termin startet (0 = keine)
    public static int pendingStartSeason = 0;
    // Beim nächsten Termin endet die Season und der Zyklus stoppt
    public static boolean pendingStop = false;

    private RotationState() {}

    public static void load() {
        // Resetting first matters because the fields are static; a reload would otherwise keep
        // values from earlier.
        running = false;
        intervalDays = 7;
        intervalHours = 0;
        startDay = DayOfWeek.FRIDAY;
        startHour = 18;
        startMinute = 0;
        nextRotationAtMillis = 0L;
        pendingStartSeason = 0;
        pendingStop = false;
        try {
            JsonObject root = JsonFiles.read(FILE);
            // A missing file keeps the defaults without logging anything.
            if (root == null) return;
            // Every key is required: a missing one makes get return null, and the next call throws
            // into the catch. Fields read before that point keep their new values and later ones
            // stay at their defaults, e.g. without startHour the cycle may already be running with
            // the default start time.
            running = root.get("running").getAsBoolean();
            intervalDays = root.get("intervalDays").getAsInt();
            intervalHours = root.get("intervalHours").getAsInt();
            // valueOf needs the exact upper-case name that save writes, such as FRIDAY; other text
            // throws IllegalArgumentException.
            startDay = DayOfWeek.valueOf(root.get("startDay").getAsString());
            startHour = root.get("startHour").getAsInt();
            startMinute = root.get("startMinute").getAsInt();
            nextRotationAtMillis = root.get("nextRotationAtMillis").getAsLong();
            pendingStartSeason = root.get("pendingStartSeason").getAsInt();
            pendingStop = root.get("pendingStop").getAsBoolean();
            Log.ok("Rotation-State geladen (Zyklus " + (running ? "läuft" : "gestoppt") + ").");
        } catch (Exception e) {
            Log.error("Fehler beim Laden des Rotation-States: " + e.getMessage());
        }
    }

    /**
     * Writes the whole state at once, replacing the file's previous content.
     */
    public static void save() {
        JsonObject root = new JsonObject();
        root.addProperty("running", running);
        root.addProperty("intervalDays", intervalDays);
        root.addProperty("intervalHours", intervalHours);
        root.addProperty("startDay", startDay.name());
        root.addProperty("startHour", startHour);
        root.addProperty("startMinute", startMinute);
        root.addProperty("nextRotationAtMillis", nextRotationAtMillis);
        root.addProperty("pendingStartSeason", pendingStartSeason);
        root.addProperty("pendingStop", pendingStop);
        try {
            JsonFiles.write(FILE, root);
        } catch (Exception e) {
            // A failed save is only logged, so memory and file can differ until the next
            // successful save.
            Log.error("Fehler beim Speichern des Rotation-States: " + e.getMessage());
        }
    }
}
