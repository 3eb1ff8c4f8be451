package com.mg98.seasonquest.config;

import com.google.gson.JsonObject;
import com.mg98.seasonquest.Log;
import com.mg98.seasonquest.util.JsonFiles;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Einstellungen der Mod in config/seasonquest.json.
 * Fehlt die Datei, wird sie mit den Standardwerten angelegt.
 */
public final class SeasonConfig {

    private static final Path FILE = Paths.get("config/seasonquest.json");

    // Mindest-Spielzeit in Stunden, bevor /season geöffnet werden darf
    public static int minPlaytimeHours = 10;

    private SeasonConfig() {}

    public static void load() {
        minPlaytimeHours = 10;
        try {
            JsonObject root = JsonFiles.read(FILE);
            if (root == null) {
                root = new JsonObject();
                root.addProperty("minPlaytimeHours", minPlaytimeHours);
                JsonFiles.write(FILE, root);
            } else if (root.has("minPlaytimeHours")) {
                minPlaytimeHours = root.get("minPlaytimeHours").getAsInt();
            }
        } catch (Exception e) {
            Log.error("Fehler beim Laden der Config: " + e.getMessage());
        }
    }
}
