/*
 * Registers the season command. A non-operator whose playtime check fails gets the gate popup and
 * result 0; everyone else gets a GUI sync with its flag set to true.
 */
package com.mg98.seasonquest.commands;

import com.mg98.seasonquest.network.SeasonNetworking;
import com.mg98.seasonquest.util.PlaytimeUtil;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

/**
 * /season öffnet die Season-GUI; ohne genug Spielzeit erscheint stattdessen der Sperr-Titel.
 */
public class SeasonGuiCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("season").executes(ctx -> {
            // getPlayerOrException throws a command error for non-player sources such as the
            // console, so the command fails there.
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            // Admins dürfen immer
            if (!player.hasPermissions(4) && !PlaytimeUtil.hasPlaytime(player)) {
                PlaytimeUtil.showPlaytimeGatePopup(player);
                // Result 0 reports the command as unsuccessful.
                return 0;
            }
            SeasonNetworking.sendSync(player, true);
            return 1;
        }));
    }
}
