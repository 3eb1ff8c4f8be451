/*
 * Client model of the season screen, built from one JSON sync message. fromJson copies the root
 * fields except the admin object into a flat object and renames the three root cycle fields to
 * their cycle-prefixed names. It then lays the admin object's fields over the result. Finally Gson
 * maps the flat object onto the public fields by name.
 */
package com.mg98.seasonquest.gui;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Clientseitige Daten der Season-GUI, gefüllt aus dem JSON von SeasonGuiManager.buildSyncJson.
 */
public class SeasonGuiData {

    private static final Gson GSON = new Gson();

    public static class LeaderboardEntry {
        public int rang;
        public String name;
        public int xp;
        public boolean isYou;
    }

    public static class LadderRung {
        public int season;
        public boolean isCurrent;
    }

    public static class RegisteredSeason {
        public int season;
        public String chapterId;
    }

    // Eigener Rang
    public int ownXp;
    public int ownRang = 1;
    public int ownCoinsPerInterval;
    public boolean isMaxRang;
    public int xpToNextRang;
    public int rangProgressPercent;

    // Season und Zyklus (für alle Spieler)
    public int currentSeason;
    public long cycleNextRotationMillis;
    public int cyclePendingStartSeason;
    public boolean cyclePendingStop;
    public List<LadderRung> seasonLadder = new ArrayList<>();
    public List<LeaderboardEntry> leaderboard = new ArrayList<>();

    // Admin-Block (nur mit Permission 4)
    public boolean isAdmin;
    public boolean cycleRunning;
    /**
     * These initial values, such as 7 days, FRIDAY and hour 18, remain whenever the JSON lacks the
     * key. Data without an admin object therefore always shows them.
     */
    public int intervalDays = 7;
    public int intervalHours;
    public String startDay = "FRIDAY";
    public int startHour = 18;
    public int startMinute;
    public long nextRotationAtMillis;
    public int pendingStartSeason;
    public boolean pendingStop;
    public List<RegisteredSeason> registeredSeasons = new ArrayList<>();
    public String recentLog = "";
    public int maxSeasons = 24;

    public static SeasonGuiData fromJson(String json) {
        // Throws if the text is not a JSON object, because getAsJsonObject rejects other element
        // types.
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        JsonObject flat = new JsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            // The nested admin object is left out here, since its keys are merged one level up
            // further below.
            if (!e.getKey().equals("admin")) flat.add(e.getKey(), e.getValue());
        }
        // Zyklus-Felder der Wurzel gelten für alle; die gleichnamigen Admin-Felder nur aus dem Admin-Block
        flat.add("cycleNextRotationMillis", flat.remove("nextRotationAtMillis"));
        // Renaming before the admin merge keeps the two sets apart. Root values end up only in the
        // cycle-prefixed fields, e.g. a root nextRotationAtMillis lands in
        // cycleNextRotationMillis, while the plain-named fields are filled only from the admin
        // object.
        flat.add("cyclePendingStartSeason", flat.remove("pendingStartSeason"));
        flat.add("cyclePendingStop", flat.remove("pendingStop"));
        // Admin keys are added last, so on a name clash they replace what the root gave.
        if (root.has("admin")) {
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("admin").entrySet()) {
                flat.add(e.getKey(), e.getValue());
            }
        }
        // Gson ignores keys without a matching field and keeps the initial value for fields whose
        // key is absent.
        return GSON.fromJson(flat, SeasonGuiData.class);
    }
}
