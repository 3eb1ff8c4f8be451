/*
 * Hides or shows FTB Quests chapters by setting each one's always-invisible flag, so that of the
 * chapters listed in SeasonRegistry only the given season's stays visible. Each public call finds
 * chapters by hex ID in the quest file and then marks the server quest file dirty once.
 */
package com.mg98.seasonquest.ftb;

import com.mg98.seasonquest.Log;

import dev.ftb.mods.ftbquests.api.FTBQuestsAPI;
import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;

import java.util.Map;

import net.minecraft.server.MinecraftServer;

/**
 * Sichtbarkeit der Season-Kapitel in der FTB-Quests-Datei des Servers:
 * nur das Kapitel der aktiven Season ist sichtbar.
 */
public final class FtbSeasonIntegration {

    private FtbSeasonIntegration() {}

    public static void setChapterInvisible(MinecraftServer server, String chapterId) {
        setChapterVisible(chapterId, false);
        markQuestFileDirty();
    }

    // Alle Season-Kapitel verstecken, nur das der Season zeigen (Season 0 = alle versteckt)
    public static void applyWeekRotation(MinecraftServer server, int season) {
        for (Map.Entry<Integer, String> entry : SeasonRegistry.getAllEntries().entrySet()) {
            // getKey() unboxes, so == compares values. A season with no entry, such as 0, matches
            // nothing and hides every listed chapter. With entries {1, 2} and season 2, chapter 1
            // is hidden and chapter 2 is shown.
            setChapterVisible(entry.getValue(), entry.getKey() == season);
        }
        markQuestFileDirty();
    }

    public static void applyVisibilityOnJoin(MinecraftServer server, int season) {
        applyWeekRotation(server, season);
    }

    public static void markQuestFileDirty() {
        if (ServerQuestFile.INSTANCE != null) ServerQuestFile.INSTANCE.markDirty();
    }

    private static void setChapterVisible(String chapterId, boolean visible) {
        BaseQuestFile file = FTBQuestsAPI.api().getQuestFile(false);
        if (file == null) {
            Log.error("FTB QuestFile nicht verfügbar.");
            return;
        }
        // The ID is parsed as hex. The unsigned parse accepts all 16 digits up to
        // FFFFFFFFFFFFFFFF, which a signed parse would reject.
        Chapter chapter = file.getChapter(Long.parseUnsignedLong(chapterId, 16));
        if (chapter == null) {
            Log.error("Kapitel nicht gefunden: " + chapterId);
            return;
        }
        chapter.setAlwaysInvisible(!visible);
    }
}
