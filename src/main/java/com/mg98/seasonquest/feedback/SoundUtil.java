package com.mg98.seasonquest.feedback;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public class SoundUtil {

    /**
     * Spielt dem Spieler den Sound zum Season-Start vor.
     */
    public static void playWeekStartSound(ServerPlayer player) {
        player.playNotifySound(SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}
