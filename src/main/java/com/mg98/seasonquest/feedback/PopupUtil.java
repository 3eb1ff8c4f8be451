/*
 * Sends one player a pair of translated messages that carry a week number. A bold line goes to the
 * action bar and a gray line goes to chat. The season-ended pair is red and the week-start pair is
 * gold.
 */
package com.mg98.seasonquest.feedback;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PopupUtil {

    /**
     * Sendet Popup-Nachrichten an einen einzelnen Spieler.
     */
    public static void sendSeasonEndedPopup(ServerPlayer player, int endedWeek) {
        // The flag true shows the message on the action bar above the hotbar, and false in the
        // following call puts it in chat.
        player.displayClientMessage(
            Component.translatable("popup.seasonquestbymg98.season_ended_bar", endedWeek)
                .withStyle(ChatFormatting.RED, ChatFormatting.BOLD),
            true
        );
        player.displayClientMessage(
            Component.translatable("popup.seasonquestbymg98.season_ended_chat", endedWeek)
                .withStyle(ChatFormatting.GRAY),
            false
        );
    }

    /**
     * Sendet Popup-Nachrichten an einen einzelnen Spieler für Wochenstart.
     */
    public static void sendWeekStartPopup(ServerPlayer player, int week) {
        player.displayClientMessage(
            Component.translatable("popup.seasonquestbymg98.season_started_bar", week)
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
            true
        );
        player.displayClientMessage(
            Component.translatable("popup.seasonquestbymg98.season_started_chat", week)
                .withStyle(ChatFormatting.GRAY),
            false
        );
    }
}
