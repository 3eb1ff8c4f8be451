/*
 * Keeps the map from season number to chapter ID in memory and mirrors it to a JSON file whose
 * keys are the numbers written as strings. load() replaces the map from disk. add and remove
 * rewrite the whole file after each change, and readers get copies in ascending season order.
 */
package com.mg98.seasonquest.ftb;

import com.google.gson.JsonObject;
import com.mg98.seasonquest.Log;
import com.mg98.seasonquest.util.JsonFiles;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Eingerichtete Seasons: Season-Nummer (1..24) → FTB-Kapitel-ID (hex),
 * gespeichert in config/seasonquest_seasons.json.
 */
public final class SeasonRegistry {

    public static final int MAX_SEASONS = 24;

    private static final Path FILE = Paths.get("config/seasonquest_seasons.json");
    /**
     * A TreeMap, so iteration, the copies handed out and the wrap-around in getNextSeasonAfter all
     * follow ascending season order.
     */
    private static final TreeMap<Integer, String> seasons = new TreeMap<>();

    private SeasonRegistry() {}

    public static void load() {
        seasons.clear();
        try {
            JsonObject root = JsonFiles.read(FILE);
            if (root == null) return;
            for (String key : root.keySet()) {
                try {
                    // A key that is not an integer, or a value that is not a JSON string, throws
                    // here, and only that entry is skipped.
                    seasons.put(Integer.parseInt(key), root.get(key).getAsString());
                } catch (Exception e) {
                    Log.error("Ungültiger Season-Eintrag übersprungen: " + key);
                }
            }
            Log.ok("Season-Registry geladen: " + seasons.size() + " Seasons.");
        } catch (Exception e) {
            // Reached when the file cannot be read or parsed as an object. The map then stays
            // empty because it was cleared first.
            Log.error("Fehler beim Laden der Season-Registry: " + e.getMessage());
        }
    }

    public static void save() {
        JsonObject root = new JsonObject();
        for (Map.Entry<Integer, String> e : seasons.entrySet()) {
            root.addProperty(String.valueOf(e.getKey()), e.getValue());
        }
        try {
            JsonFiles.write(FILE, root);
        } catch (Exception e) {
            Log.error("Fehler beim Speichern der Season-Registry: " + e.getMessage());
        }
    }

    public static void add(int season, String chapterId) {
        // No range or format check happens here, so callers must validate. An existing season is
        // overwritten, not duplicated.
        seasons.put(season, chapterId);
        save();
    }

    public static void remove(int season) {
        if (seasons.remove(season) != null) save();
    }

    public static boolean exists(int season) {
        return seasons.containsKey(season);
    }

    public static String getChapterId(int season) {
        return seasons.get(season);
    }

    /** Alle Season-Nummern aufsteigend. */
    public static List<Integer> getAllSeasonNumbers() {
        return new ArrayList<>(seasons.keySet());
    }

    /** Season → Kapitel-ID, aufsteigend nach Season. */
    public static Map<Integer, String> getAllEntries() {
        return new TreeMap<>(seasons);
    }

    /** Nächste höhere eingerichtete Season, sonst die niedrigste; -1 wenn keine existiert. */
    public static int getNextSeasonAfter(int season) {
        if (seasons.isEmpty()) return -1;
        // Example with seasons {1, 2, 4}: after 2 gives 4; after 4 there is no higher key, so it
        // wraps to 1; after 0 gives 1.
        Integer next = seasons.higherKey(season);
        return next != null ? next : seasons.firstKey();
    }
}
