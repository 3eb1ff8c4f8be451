/*
 * Checks that the FTB Quests quest file is available and that every chapter ID from SeasonChapters
 * exists in it. Each failure is shown to the given admin as a screen title with a subtitle and a
 * red chat line, and is also written to SeasonLogger. checkAll runs the chapter check only after
 * the file check passes, so one call reports at most one error.
 */
package com.mg98.seasonquest.diagnostics;

import com.mg98.seasonquest.ftb.SeasonChapters;
import com.mg98.seasonquest.logging.SeasonLogger;

import dev.ftb.mods.ftbquests.api.FTBQuestsAPI;
import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.Chapter;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;

public class SeasonErrorChecker {

    // Prüft alles und zeigt dem Admin einen Titel + Chat-Nachricht bei Fehlern
    public static boolean checkAll(ServerPlayer admin) {
        boolean ok = checkQuestFile(admin);
        // Short-circuit: if the quest file is missing, the chapter check is skipped and no second
        // error is shown.
        if (ok) ok = checkChapters(admin);
        return ok;
    }

    // Prüft ob der FTB QuestFile verfügbar ist (serverseitig)
    public static boolean checkQuestFile(ServerPlayer admin) {
        BaseQuestFile file = FTBQuestsAPI.api().getQuestFile(false);
        if (file == null) {
            sendError(admin, "FTB QuestFile ist NULL!");
            SeasonLogger.log("ERROR", "FTB QuestFile is NULL");
            return false;
        }
        return true;
    }

    // Prüft ob alle Season-Kapitel geladen sind
    public static boolean checkChapters(ServerPlayer admin) {
        BaseQuestFile file = FTBQuestsAPI.api().getQuestFile(false);
        // Returns false without any message; through checkAll this case is already reported by
        // checkQuestFile, but a direct call gives no feedback.
        if (file == null) return false;

        for (String idStr : SeasonChapters.getAllChapterIds()) {
            // IDs are hex strings read as unsigned 64-bit values, so "FFFFFFFFFFFFFFFF" becomes
            // -1L. A string that is not hex throws NumberFormatException out of this method.
            long id = Long.parseUnsignedLong(idStr, 16);
            Chapter chapter = file.getChapter(id);
            if (chapter == null) {
                sendError(admin, "Kapitel fehlt: " + idStr);
                SeasonLogger.log("ERROR", "Missing chapter: " + idStr);
                // The loop stops at the first missing chapter, so any later missing chapters go
                // unreported.
                return false;
            }
        }

        // Reached only when every listed chapter was found; an empty ID list also ends up here.
        admin.sendSystemMessage(Component.translatable("message.seasonquestbymg98.chapters_ok"));
        return true;
    }

    private static void sendError(ServerPlayer admin, String msg) {
        // Großer Bildschirmtitel
        admin.connection.send(new ClientboundSetTitleTextPacket(
            Component.translatable("message.seasonquestbymg98.error_title")));
        admin.connection.send(new ClientboundSetSubtitleTextPacket(
            Component.literal(msg)));
        // Fade-in 10, stay 60 and fade-out 10 ticks give 80 ticks, which is 4 seconds at 20 ticks
        // per second.
        admin.connection.send(new ClientboundSetTitlesAnimationPacket(10, 60, 10));

        // Chat-Nachricht mit Details
        admin.sendSystemMessage(Component.translatable("message.seasonquestbymg98.error_detail", msg)
            .withStyle(ChatFormatting.RED));
    }
}
