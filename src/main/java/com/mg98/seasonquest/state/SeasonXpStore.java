/*
 * Keeps each player's season XP in a static in-memory map keyed by UUID, and mirrors it to a
 * pretty-printed JSON object whose keys are UUID strings. load replaces the map's contents from
 * the file. recordXp updates one player and then rewrites the whole file through save. getAll
 * hands out the map itself. Because save writes only what is in memory, load must run before the
 * first recordXp, or the file will be overwritten with just the players recorded since then.
 */
package com.mg98.seasonquest.state;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mg98.seasonquest.Log;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Persistent store of each player's season XP, kept in
 * config/seasonquest_xp.json.
 *
 * reachedAtMillis is the server-clock timestamp at which the player reached
 * their *current* XP value. Recording the same value again (for example after
 * a name change) keeps the original timestamp.
 */
public final class SeasonXpStore {

    public record Entry(String name, int xp, long reachedAtMillis) {}

    private static final Path FILE = Paths.get("config/seasonquest_xp.json");
    /**
     * The LinkedHashMap keeps insertion order, so the saved file lists players in the order they
     * were loaded or first recorded.
     */
    private static final Map<UUID, Entry> entries = new LinkedHashMap<>();

    private SeasonXpStore() {}

    public static void load() {
        // Clearing first means a missing file leaves the store empty, while an exception partway
        // through keeps only the entries read before it.
        entries.clear();
        if (!Files.exists(FILE)) return;
        try (Reader r = Files.newBufferedReader(FILE)) {
            JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
            // Each key must parse as a UUID, and each object needs all three fields; a bad key or
            // missing field throws, and the catch below logs it.
            for (String key : root.keySet()) {
                JsonObject o = root.getAsJsonObject(key);
                entries.put(
                        UUID.fromString(key),
                        new Entry(
                                o.get("name").getAsString(),
                                o.get("xp").getAsInt(),
                                o.get("reachedAtMillis").getAsLong()));
            }
            Log.ok("Season-XP-Store geladen: " + entries.size() + " Spieler.");
        } catch (Exception e) {
            Log.error("Fehler beim Laden des Season-XP-Stores: " + e.getMessage());
        }
    }

    public static void save() {
        try {
            // createDirectories does nothing if the config directory already exists, so calling it
            // on every save is harmless.
            Files.createDirectories(FILE.getParent());
            JsonObject root = new JsonObject();
            for (Map.Entry<UUID, Entry> e : entries.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("name", e.getValue().name());
                o.addProperty("xp", e.getValue().xp());
                o.addProperty("reachedAtMillis", e.getValue().reachedAtMillis());
                root.add(e.getKey().toString(), o);
            }
            // newBufferedWriter truncates the existing file, so its contents are replaced, not
            // appended to.
            try (Writer w = Files.newBufferedWriter(FILE)) {
                new GsonBuilder().setPrettyPrinting().create().toJson(root, w);
            }
        } catch (Exception e) {
            Log.error("Fehler beim Speichern des Season-XP-Stores: " + e.getMessage());
        }
    }

    public static void recordXp(UUID uuid, String name, int xp) {
        Entry existing = entries.get(uuid);
        // An identical name and XP changes nothing, so it skips the disk write that every real
        // change triggers.
        if (existing != null && existing.xp() == xp && existing.name().equals(name)) return;

        // Example: a player stored at 50 XP at time T who is recorded again at 50 under a new name
        // keeps T. If recorded at 60 instead, the timestamp becomes the current time.
        long reachedAt = (existing != null && existing.xp() == xp)
                ? existing.reachedAtMillis()
                : System.currentTimeMillis();
        entries.put(uuid, new Entry(name, xp, reachedAt));
        save();
    }

    public static Map<UUID, Entry> getAll() {
        // The live map is returned, not a copy, so changes made by callers are written by the next
        // save.
        return entries;
    }
}
