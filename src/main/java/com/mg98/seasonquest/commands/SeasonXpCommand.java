/*
 * Registers an operator-only seasonxp command with get, set and add branches. set and add write
 * the new value through SeasonGuiManager. All three then answer with the player's current XP and
 * rank: a translatable message holding the name, the XP and the rank name in the rank's color. The
 * XP value is also returned as the command result.
 */
package com.mg98.seasonquest.commands;

import com.mg98.seasonquest.gui.SeasonGuiManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * /seasonxp get|set|add <spieler> [menge] — nur für Admins (Permission 4).
 */
public class SeasonXpCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission check sits on the root, so every branch is refused to sources below level
        // 4. set accepts only amounts of 0 or more, while add also takes negatives and can
        // therefore lower XP.
        dispatcher.register(Commands.literal("seasonxp")
            .requires(source -> source.hasPermission(4))
            .then(Commands.literal("get")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(ctx -> reply(ctx, EntityArgument.getPlayer(ctx, "player")))))
            .then(Commands.literal("set")
                .then(Commands.argument("player", EntityArgument.player())
                    .then(Commands.argument("amount", IntegerArgumentType.integer(0))
                        .executes(ctx -> change(ctx, false)))))
            .then(Commands.literal("add")
                .then(Commands.argument("player", EntityArgument.player())
                    .then(Commands.argument("amount", IntegerArgumentType.integer())
                        .executes(ctx -> change(ctx, true))))));
    }

    private static int change(CommandContext<CommandSourceStack> ctx, boolean add) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        // add reads the current XP and passes the sum, e.g. 120 plus -50 stores 70; set passes the
        // amount unchanged.
        SeasonGuiManager.setSeasonXp(target, add ? SeasonGuiManager.getSeasonXp(target) + amount : amount);
        // The reply runs after the write and reads XP again, so it shows what getSeasonXp returns
        // now rather than the requested amount.
        return reply(ctx, target);
    }

    private static int reply(CommandContext<CommandSourceStack> ctx, ServerPlayer target) {
        int xp = SeasonGuiManager.getSeasonXp(target);
        int rang = SeasonGuiManager.getRang(xp);
        // With the second argument true, sendSuccess also broadcasts the feedback to other
        // operators and the server log.
        ctx.getSource().sendSuccess(() -> Component.translatable("message.seasonquestbymg98.seasonxp_info",
            target.getName().getString(), xp,
            Component.translatable("rank.seasonquestbymg98." + rang).withStyle(SeasonGuiManager.getRangColor(rang))), true);
        // Returning the XP makes it the command's numeric result, e.g. for execute store.
        return xp;
    }
}
