/*
 * Reads the player's play-time statistic, which is counted in ticks, and turns it into whole hours
 * or an "Xh Ym" string. It compares those hours against SeasonConfig.minPlaytimeHours to decide
 * whether a player may use seasons. It can also send a title, a subtitle and timing packets, plus
 * a sound, telling the player the system is locked and showing the required and current playtime.
 */
package com.mg98.seasonquest.util;

import com.mg98.seasonquest.config.SeasonConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;

/**
 * Utility for checking player playtime requirement
 */
public class PlaytimeUtil {

    /**
     * Get player's total playtime in hours
     */
    public static int getPlaytimeHours(ServerPlayer player) {
        // Playtime is stored in ticks (20 ticks = 1 second)
        int playtimeTicks = player.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME));

        // Convert ticks to hours
        return (playtimeTicks / 20) / 3600;
    }

    /**
     * Get player's total playtime as formatted string
     */
    public static String getPlaytimeString(ServerPlayer player) {
        int playtimeTicks = player.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME));
        int playtimeSeconds = playtimeTicks / 20;

        // Example: 250,000 ticks is 12,500 seconds, which gives 3 hours. 12,500 / 60 = 208
        // minutes, and 208 % 60 = 28, so the result is "3h 28m".
        int hours = playtimeSeconds / 3600;
        int minutes = (playtimeSeconds / 60) % 60;

        return hours + "h " + minutes + "m";
    }

    /**
     * Check if player has enough playtime for seasons system
     */
    public static boolean hasPlaytime(ServerPlayer player) {
        // Hours are truncated by integer division, so 4h 59m counts as 4 and fails a 5-hour
        // minimum.
        return getPlaytimeHours(player) >= SeasonConfig.minPlaytimeHours;
    }

    /**
     * Show playtime gate popup to player
     */
    public static void showPlaytimeGatePopup(ServerPlayer player) {
        int requiredHours = SeasonConfig.minPlaytimeHours;
        String currentPlaytime = getPlaytimeString(player);

        player.connection.send(new ClientboundSetTitleTextPacket(
                Component.translatable("message.seasonquestbymg98.season_locked_title")
        ));

        // The subtitle's translation receives two arguments: the required hours in yellow, then
        // the current playtime in red.
        player.connection.send(new ClientboundSetSubtitleTextPacket(
                Component.translatable("message.seasonquestbymg98.season_locked_subtitle",
                        Component.literal(String.valueOf(requiredHours)).withStyle(ChatFormatting.YELLOW),
                        Component.literal(currentPlaytime).withStyle(ChatFormatting.RED)
                )
        ));

        // The arguments are fade-in, stay and fade-out in ticks, so the title shows for about 4
        // seconds in total.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 60, 10));

        // A pitch of 0.8 plays the bass note lower than its normal pitch, at full volume.
        player.playNotifySound(SoundEvents.NOTE_BLOCK_BASS.value(), SoundSource.PLAYERS, 1.0F, 0.8F);
    }
}
