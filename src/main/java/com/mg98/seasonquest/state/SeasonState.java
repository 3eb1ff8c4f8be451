/*
 * Keeps the world's active season, a manual-override flag and the last rotation time as static
 * fields, stored in a JSON file in the world folder. Each world therefore has its own copy. load
 * needs the running server to find that folder and resets all three values before reading. save
 * writes them back and omits lastRotation when it is null.
 */
package com.mg98.seasonquest.state;

import com.google.gson.JsonObject;
import com.mg98.seasonquest.Log;
import com.mg98.seasonquest.util.JsonFiles;

import java.nio.file.Path;
import java.time.LocalDateTime;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Aktive Season der Welt, gespeichert in seasonquest_state.json im Welt-Ordner.
 */
public final class SeasonState {

    // Aktive Season (0 = keine Season aktiv)
    public static int currentWeek = 0;
    // true, wenn die Season per Admin-Befehl gesetzt wurde
    public static boolean manualOverride = false;
    // Zeitpunkt der letzten automatischen Rotation
    public static LocalDateTime lastRotation = null;

    private SeasonState() {}

    private static Path file(MinecraftServer server) {
        // LevelResource.ROOT resolves to the world folder itself.
        return server.getWorldPath(LevelResource.ROOT).resolve("seasonquest_state.json");
    }

    public static void load(MinecraftServer server) {
        currentWeek = 0;
        manualOverride = false;
        lastRotation = null;
        try {
            JsonObject root = JsonFiles.read(file(server));
            if (root == null) return;
            // currentWeek and manualOverride are required: a missing key throws and is logged,
            // keeping values read before it and the reset values after it.
            currentWeek = root.get("currentWeek").getAsInt();
            manualOverride = root.get("manualOverride").getAsBoolean();
            // lastRotation is optional and parsed from the text LocalDateTime.toString writes in
            // save; unparsable text throws and is logged.
            if (root.has("lastRotation")) lastRotation = LocalDateTime.parse(root.get("lastRotation").getAsString());
            Log.ok("Season-State geladen: Season " + currentWeek + ".");
        } catch (Exception e) {
            Log.error("Fehler beim Laden des Season-States: " + e.getMessage());
        }
    }

    public static void save(MinecraftServer server) {
        JsonObject root = new JsonObject();
        root.addProperty("currentWeek", currentWeek);
        root.addProperty("manualOverride", manualOverride);
        // Leaving the key out for null matches load, which treats a missing key as no rotation
        // yet.
        if (lastRotation != null) root.addProperty("lastRotation", lastRotation.toString());
        try {
            JsonFiles.write(file(server), root);
        } catch (Exception e) {
            Log.error("Fehler beim Speichern des Season-States: " + e.getMessage());
        }
    }
}
