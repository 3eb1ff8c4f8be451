/*
 * Keeps each player's season XP in their persistent NBT data and builds the JSON payload a season
 * screen shows for one player. XP is read from NBT; when the key is missing, it is seeded once
 * from a KubeJS field found by reflection, and both that seeding and every later write are also
 * passed to SeasonXpStore, whose entries feed the leaderboard. Ranks come from parallel arrays
 * indexed by rank minus one, so the threshold, name, coin and colour arrays must keep the same
 * length. buildSyncJson combines rank progress, rotation state, the season ladder, a sorted
 * leaderboard and, for permission level 4, an admin block. A static set records which players have
 * the GUI open.
 */
package com.mg98.seasonquest.gui;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mg98.seasonquest.ftb.SeasonRegistry;
import com.mg98.seasonquest.rotation.RotationState;
import com.mg98.seasonquest.state.SeasonState;
import com.mg98.seasonquest.state.SeasonXpStore;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public class SeasonGuiManager {

    private static final String SEASON_XP_KEY = "season_xp";

    // Rang-Schwellen, Namen, Coins-pro-Intervall und Farben — 8 Raenge
    private static final int[] RANG_SCHWELLEN = {0, 5, 11, 19, 30, 45, 63, 85};
    private static final String[] RANG_NAMEN = {
            "Bronze", "Silber", "Gold", "Platin",
            "Diamant", "Kristall", "Meister", "Legende"
    };
    private static final int[] RANG_COINS = {1, 2, 3, 5, 7, 9, 11, 13};
    private static final ChatFormatting[] RANG_FARBEN = {
            ChatFormatting.DARK_RED, ChatFormatting.GRAY, ChatFormatting.YELLOW,
            ChatFormatting.AQUA, ChatFormatting.BLUE, ChatFormatting.LIGHT_PURPLE,
            ChatFormatting.GREEN, ChatFormatting.GOLD
    };

    // Tracks which players currently have the season GUI open.
    private static final Set<UUID> guiOpenPlayers = new HashSet<>();

    private SeasonGuiManager() {}

    public static void setGuiOpen(ServerPlayer player, boolean open) {
        if (open) {
            guiOpenPlayers.add(player.getUUID());
        } else {
            guiOpenPlayers.remove(player.getUUID());
        }
    }

    public static boolean isGuiOpen(UUID uuid) {
        return guiOpenPlayers.contains(uuid);
    }

    /**
     * A read can write: the first call for a player without season_xp copies the KubeJS value into
     * NBT and into SeasonXpStore, so later calls only read NBT.
     */
    public static int getSeasonXp(ServerPlayer player) {
        CompoundTag nf = player.getPersistentData();
        if (!nf.contains(SEASON_XP_KEY)) {
            // Migration: read existing KubeJS season_xp
            int migrated = readFromKubeJsCompound(player);
            // Negative legacy values are stored as 0, matching the clamp in setSeasonXp.
            nf.putInt(SEASON_XP_KEY, Math.max(0, migrated));
            SeasonXpStore.recordXp(player.getUUID(), player.getName().getString(), Math.max(0, migrated));
        }
        return nf.getInt(SEASON_XP_KEY);
    }

    /**
     * Reads season_xp from KubeJS's "kjs$persistentData" field.
     * Uses reflection so no compile-time KubeJS dependency is needed.
     * Returns 0 if the field does not exist or is null.
     */
    private static int readFromKubeJsCompound(ServerPlayer player) {
        try {
            // Walk the class hierarchy — the field may be declared on a superclass
            Class<?> clazz = player.getClass();
            // getDeclaredField only sees fields declared on that exact class, so the loop climbs
            // superclasses until the field is found or getSuperclass returns null past Object.
            while (clazz != null) {
                try {
                    Field field = clazz.getDeclaredField("kjs$persistentData");
                    field.setAccessible(true);
                    CompoundTag tag = (CompoundTag) field.get(player);
                    // A field of another type makes the cast throw, and the outer catch turns that
                    // into 0 as well.
                    return tag != null ? tag.getInt(SEASON_XP_KEY) : 0;
                } catch (NoSuchFieldException ignored) {
                    clazz = clazz.getSuperclass();
                }
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public static void setSeasonXp(ServerPlayer player, int xp) {
        // Negative input is clamped, e.g. setSeasonXp(p, -3) stores 0, and the store receives the
        // same clamped value so NBT and leaderboard agree.
        int clamped = Math.max(0, xp);
        player.getPersistentData().putInt(SEASON_XP_KEY, clamped);
        SeasonXpStore.recordXp(player.getUUID(), player.getName().getString(), clamped);
    }

    // --- Rang helpers ---

    /** Returns rank 1-8 based on XP threshold. */
    public static int getRang(int xp) {
        int rang = 1;
        // Scans thresholds from the highest down and stops at the first one xp reaches; e.g. xp 20
        // fails 85, 63, 45 and 30, then matches 19 at index 3, giving rank 4 (Platin). Negative xp
        // matches none and keeps the default 1.
        for (int i = RANG_SCHWELLEN.length - 1; i >= 0; i--) {
            if (xp >= RANG_SCHWELLEN[i]) {
                rang = i + 1;
                break;
            }
        }
        return rang;
    }

    public static String getRangName(int rang) {
        // rang is clamped into 1..8 before indexing, so 0 or negatives give Bronze and 9 or more
        // give Legende instead of an index error.
        int idx = Math.max(0, Math.min(RANG_NAMEN.length - 1, rang - 1));
        return RANG_NAMEN[idx];
    }

    /** Coins per interval for this rank. */
    public static int getRangCoins(int rang) {
        // Same clamp as getRangName; e.g. rang 3 yields 3 coins.
        int idx = Math.max(0, Math.min(RANG_COINS.length - 1, rang - 1));
        return RANG_COINS[idx];
    }

    public static ChatFormatting getRangColor(int rang) {
        int idx = Math.max(0, Math.min(RANG_FARBEN.length - 1, rang - 1));
        return RANG_FARBEN[idx];
    }

    // --- JSON builder ---

    public static String buildSyncJson(ServerPlayer player) {
        JsonObject root = new JsonObject();

        int ownXp = getSeasonXp(player);
        int ownRang = getRang(ownXp);
        root.addProperty("ownXp", ownXp);
        root.addProperty("ownRang", ownRang);
        root.addProperty("ownRangName", getRangName(ownRang));
        root.addProperty("ownCoinsPerInterval", getRangCoins(ownRang));

        // Rank 8 has no next threshold; skipping the block keeps RANG_SCHWELLEN[ownRang] from
        // indexing past the array end.
        boolean maxRang = ownRang >= RANG_NAMEN.length;
        root.addProperty("isMaxRang", maxRang);
        if (!maxRang) {
            int nextThreshold = RANG_SCHWELLEN[ownRang]; // index ownRang = next rank threshold
            int prevThreshold = RANG_SCHWELLEN[ownRang - 1];
            root.addProperty("xpToNextRang", Math.max(0, nextThreshold - ownXp));
            root.addProperty("nextRangName", getRangName(ownRang + 1));
            // Example: xp 15 is rank 3 between thresholds 11 and 19, so 4 of 8 XP gives 50 percent
            // and xpToNextRang 4; xpForRang is kept at least 1 so the division can never be by
            // zero.
            int xpInRang = Math.max(0, ownXp - prevThreshold);
            int xpForRang = Math.max(1, nextThreshold - prevThreshold);
            root.addProperty("rangProgressPercent", Math.min(100, (xpInRang * 100) / xpForRang));
        }

        root.addProperty("currentSeason", SeasonState.currentWeek);
        // Clients see 0 while the rotation cycle is stopped, whereas the admin block below reports
        // the raw timestamp.
        root.addProperty("nextRotationAtMillis",
                RotationState.running ? RotationState.nextRotationAtMillis : 0L);
        root.addProperty("pendingStartSeason", RotationState.pendingStartSeason);
        root.addProperty("pendingStop", RotationState.pendingStop);

        JsonArray ladder = new JsonArray();
        // One rung per registered season, in the order getAllSeasonNumbers returns; no rung is
        // current when currentWeek matches none of them.
        for (int seasonNumber : SeasonRegistry.getAllSeasonNumbers()) {
            JsonObject rung = new JsonObject();
            rung.addProperty("season", seasonNumber);
            rung.addProperty("isCurrent", seasonNumber == SeasonState.currentWeek);
            ladder.add(rung);
        }
        root.add("seasonLadder", ladder);

        // Leaderboard — sorted by XP descending; ties go to whoever reached the XP first.
        JsonArray leaderboard = new JsonArray();
        List<PlayerXpEntry> allEntries = collectAllPlayerXp();
        allEntries.sort((a, b) -> {
            int cmp = Integer.compare(b.xp, a.xp);
            if (cmp != 0) return cmp;
            return Long.compare(a.reachedAtMillis, b.reachedAtMillis);
        });
        // Positions are assigned after sorting, so tied XP still get distinct consecutive numbers;
        // the rang field is the XP tier, which is separate from this position.
        int rank = 1;
        for (PlayerXpEntry entry : allEntries) {
            JsonObject o = new JsonObject();
            o.addProperty("rank", rank++);
            o.addProperty("name", entry.name);
            o.addProperty("xp", entry.xp);
            o.addProperty("rang", getRang(entry.xp));
            o.addProperty("rangName", getRangName(getRang(entry.xp)));
            // Compared by UUID rather than by the stored name.
            o.addProperty("isYou", entry.uuid.equals(player.getUUID()));
            leaderboard.add(o);
        }
        root.add("leaderboard", leaderboard);

        // Admin block — sent only when the viewing player has permission level 4
        boolean isAdmin = player.hasPermissions(4);
        root.addProperty("isAdmin", isAdmin);
        if (isAdmin) {
            JsonObject admin = new JsonObject();
            admin.addProperty("cycleRunning", RotationState.running);
            admin.addProperty("intervalDays", RotationState.intervalDays);
            admin.addProperty("intervalHours", RotationState.intervalHours);
            admin.addProperty("startDay", RotationState.startDay.name());
            admin.addProperty("startHour", RotationState.startHour);
            admin.addProperty("startMinute", RotationState.startMinute);
            admin.addProperty("nextRotationAtMillis", RotationState.nextRotationAtMillis);
            admin.addProperty("pendingStartSeason", RotationState.pendingStartSeason);
            admin.addProperty("pendingStop", RotationState.pendingStop);

            JsonArray registeredSeasons = new JsonArray();
            for (Map.Entry<Integer, String> entry : SeasonRegistry.getAllEntries().entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("season", entry.getKey());
                o.addProperty("chapterId", entry.getValue());
                registeredSeasons.add(o);
            }
            admin.add("registeredSeasons", registeredSeasons);

            // Last 15 lines of the season log file
            admin.addProperty("recentLog", readRecentLog(15));
            admin.addProperty("maxSeasons", SeasonRegistry.MAX_SEASONS);
            root.add("admin", admin);
        }

        return root.toString();
    }

    // --- Helpers ---

    private record PlayerXpEntry(UUID uuid, String name, int xp, long reachedAtMillis) {}

    /**
     * Copies the store's entries into a new mutable list so buildSyncJson can sort it without
     * reordering the store's own map.
     */
    private static List<PlayerXpEntry> collectAllPlayerXp() {
        List<PlayerXpEntry> result = new ArrayList<>();
        for (Map.Entry<UUID, SeasonXpStore.Entry> e : SeasonXpStore.getAll().entrySet()) {
            SeasonXpStore.Entry entry = e.getValue();
            result.add(new PlayerXpEntry(e.getKey(), entry.name(), entry.xp(), entry.reachedAtMillis()));
        }
        return result;
    }

    /**
     * Reads the whole file from a path relative to the working directory and keeps only its tail;
     * e.g. 40 lines with lines=15 keeps indices 25 to 39, and fewer lines are returned in full. A
     * missing file or any read error yields an empty string.
     */
    private static String readRecentLog(int lines) {
        try {
            Path logFile = Paths.get("logs/seasonquest.log");
            if (!Files.exists(logFile)) return "";
            List<String> allLines = Files.readAllLines(logFile);
            int from = Math.max(0, allLines.size() - lines);
            return String.join("\n", allLines.subList(from, allLines.size()));
        } catch (Exception e) {
            return "";
        }
    }
}
