/*
 * Drives season transitions on the server: rotating to the next registered season, starting a
 * scheduled one, switching manually, and ending the current season without a successor. The three
 * switching entry points all go through applySeasonChange and differ in whether lastRotation is
 * stamped, manualOverride cleared, the previous chapter's progress reset and the transition
 * announced. A change writes SeasonState first, then resets progress, applies chapter visibility
 * and notifies players and the webhook. Finally it schedules a quest save, a quest reload and a
 * second visibility pass, each about 100 ticks after the previous one, so visibility is set again
 * on the reloaded quest file.
 */
package com.mg98.seasonquest.rotation;

import com.mg98.seasonquest.Log;
import com.mg98.seasonquest.feedback.PopupUtil;
import com.mg98.seasonquest.feedback.SoundUtil;
import com.mg98.seasonquest.ftb.FtbSeasonIntegration;
import com.mg98.seasonquest.ftb.SeasonChapters;
import com.mg98.seasonquest.ftb.SeasonRegistry;
import com.mg98.seasonquest.logging.SeasonLogger;
import com.mg98.seasonquest.state.SeasonState;
import com.mg98.seasonquest.webhook.SeasonWebhook;

import dev.ftb.mods.ftbquests.quest.ServerQuestFile;

import java.time.LocalDateTime;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerPlayer;

public class SeasonRotation {

    // Switch to the next registered season automatically
    public static void rotateToNextSeason(MinecraftServer server) {
        int oldSeason = SeasonState.currentWeek;
        // -1 means the registry offers no next season, so nothing is changed.
        int nextSeason = SeasonRegistry.getNextSeasonAfter(oldSeason);
        if (nextSeason == -1) {
            Log.error("Keine Season zum Rotieren vorhanden.");
            return;
        }
        SeasonLogger.log("ROTATION", "Season changed: " + oldSeason + " -> " + nextSeason);
        // Automatic and announced: clears manualOverride, stamps lastRotation and resets the old
        // chapter if it is registered.
        applySeasonChange(nextSeason, server, true, oldSeason, true);
    }

    // Start a scheduled season without resetting a previous chapter or announcing a transition
    public static void startScheduledSeason(int season, MinecraftServer server) {
        SeasonLogger.log("ROTATION", "Geplanter Season-Start: Season " + season);
        // oldSeason 0 skips the progress reset and the transition message, but the change still
        // counts as automatic, so lastRotation is stamped.
        applySeasonChange(season, server, true, 0, false);
    }

    // Manual override, doesn't touch lastRotation
    public static void setActiveWeek(int season, MinecraftServer server) {
        int oldSeason = SeasonState.currentWeek;
        // isAutoRotation false sets manualOverride and leaves lastRotation unchanged; the old
        // chapter is still reset, so choosing the season that is already active resets that
        // season's own progress.
        applySeasonChange(season, server, false, oldSeason, false);
    }

    // Ends the current season and hides all chapters without starting a new one
    public static void endCurrentSeasonWithoutRestart(MinecraftServer server) {
        int currentSeason = SeasonState.currentWeek;
        // 0 or below means no season is active, so a repeated stop does nothing.
        if (currentSeason <= 0) return;

        // Hides every known chapter, not only the current season's one.
        for (String chapterId : SeasonChapters.getAllChapterIds()) {
            FtbSeasonIntegration.setChapterInvisible(server, chapterId);
        }
        FtbSeasonIntegration.markQuestFileDirty();

        // currentWeek 0 is the no-active-season marker that the guard above relies on.
        SeasonState.currentWeek = 0;
        SeasonState.save(server);

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            PopupUtil.sendSeasonEndedPopup(player, currentSeason);
        }

        SeasonWebhook.sendSeasonEnded(currentSeason, false);
        SeasonLogger.log("ROTATION", "Season " + currentSeason + " beendet (Zyklus gestoppt, kein Neustart).");
        Log.ok("Season " + currentSeason + " beendet, Zyklus gestoppt.");

        // Flush changes and reload after stop
        server.tell(new TickTask(server.getTickCount() + 100, () -> {
            try {
                ServerQuestFile.INSTANCE.saveNow();
                Log.ok("FTB Quests gespeichert (Stop).");
            } catch (Exception e) { Log.error("FTB Quests Speichern fehlgeschlagen (Stop): " + e.getMessage()); }

            server.tell(new TickTask(server.getTickCount() + 100, () -> {
                try {
                    server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "ftbquests reload");
                    Log.ok("FTB Quests reload ausgeführt (Stop).");
                } catch (Exception e) { Log.error("FTB Quests reload fehlgeschlagen (Stop): " + e.getMessage()); }

                // The reload replaces the quest data, so the chapters are hidden again on the
                // reloaded file.
                server.tell(new TickTask(server.getTickCount() + 100, () -> {
                    // Re-hide all chapters after reload
                    for (String chapterId : SeasonChapters.getAllChapterIds()) {
                        FtbSeasonIntegration.setChapterInvisible(server, chapterId);
                    }
                    FtbSeasonIntegration.markQuestFileDirty();
                    Log.ok("Finale Unsichtbarkeit nach reload gesetzt (Stop).");
                }));
            }));
        }));
    }

    // Core season transition: update state, update FTB visibility, reset quest progress
    // Delays: save (+5s) → reload (+10s) → visibility (+15s)
    private static void applySeasonChange(int newSeason, MinecraftServer server, boolean isAutoRotation, int oldSeason, boolean announceEndAndStart) {
        // An unregistered target leaves all state untouched.
        if (!SeasonRegistry.exists(newSeason)) {
            Log.error("Ungültige/nicht eingerichtete Season: " + newSeason);
            return;
        }

        // State is saved before any FTB command runs, so a failing reset or reload does not undo
        // the season switch.
        SeasonState.currentWeek = newSeason;
        // Automatische Rotation setzt manualOverride zurück;
        // manuelle Befehle setzen manualOverride=true.
        SeasonState.manualOverride = !isAutoRotation;
        if (isAutoRotation) {
            SeasonState.lastRotation = LocalDateTime.now();
        }
        SeasonState.save(server);

        // Quest-Fortschritt des vorherigen Chapters zurücksetzen
        if (oldSeason > 0 && SeasonRegistry.exists(oldSeason)) {
            String prevChapterId = SeasonChapters.getChapterIdForWeek(oldSeason);
            try {
                // Runs with the server's own command source so that @a covers every player; a
                // failure is only logged and the transition continues.
                server.getCommands().performPrefixedCommand(
                        server.createCommandSourceStack(),
                        "ftbquests change_progress @a reset " + prevChapterId);
                Log.ok("Quest-Reset für alle Spieler Season " + oldSeason + " ausgeführt.");
            } catch (Exception e) {
                Log.error("Quest-Reset fehlgeschlagen: " + e.getMessage());
            }
        }

        // Apply current visibility immediately for state consistency.
        FtbSeasonIntegration.applyWeekRotation(server, newSeason);

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // The gold transition line needs both the flag and a real previous season; the start
            // popup and sound go to every online player regardless.
            if (announceEndAndStart && oldSeason > 0) {
                player.sendSystemMessage(
                        Component.translatable("popup.seasonquestbymg98.season_transition", oldSeason, newSeason)
                                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)
                );
            }
            PopupUtil.sendWeekStartPopup(player, newSeason);
            SoundUtil.playWeekStartSound(player);
        }

        if (announceEndAndStart && oldSeason > 0) {
            SeasonWebhook.sendSeasonEnded(oldSeason, true);
        }
        SeasonWebhook.sendSeasonStart(newSeason);

        // +5s: save FTB Quests (flush to disk)
        server.tell(new TickTask(server.getTickCount() + 100, () -> {
            try {
                ServerQuestFile.INSTANCE.saveNow();
                Log.ok("FTB Quests gespeichert.");
            } catch (Exception e) { Log.error("FTB Quests Speichern fehlgeschlagen: " + e.getMessage()); }

            // +5s: reload
            server.tell(new TickTask(server.getTickCount() + 100, () -> {
                try {
                    server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "ftbquests reload");
                    Log.ok("FTB Quests reload ausgeführt.");
                } catch (Exception e) { Log.error("FTB Quests reload fehlgeschlagen: " + e.getMessage()); }

                // +5s: final visibility pass on reloaded quest file
                server.tell(new TickTask(server.getTickCount() + 100, () -> {
                    FtbSeasonIntegration.applyWeekRotation(server, newSeason);
                    Log.ok("Finale Sichtbarkeit nach reload gesetzt.");
                }));
            }));
        }));

        // Logged right after scheduling, so it appears before the delayed save and reload have
        // run.
        SeasonLogger.log("ROTATION", "Season " + newSeason + " activated");
        Log.ok("Season " + newSeason + " gestartet.");
    }
}
