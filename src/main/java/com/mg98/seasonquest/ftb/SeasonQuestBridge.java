/*
 * Listens to FTB Quests custom reward events and turns rewards tagged season_xp into one season XP
 * point for the claiming player. The ranks before and after the point are compared. A higher rank
 * is announced to every online player, and the claimer also gets a message with the coin amount
 * for that rank. Otherwise only the claimer sees the new point total and rank. The listener always
 * returns pass, whatever the outcome.
 */
package com.mg98.seasonquest.ftb;

import com.mg98.seasonquest.gui.SeasonGuiManager;

import dev.architectury.event.EventResult;
import dev.ftb.mods.ftbquests.events.CustomRewardEvent;

import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

public class SeasonQuestBridge {

  private static final String TRIGGER_TAG = "season_xp";

  private static Component colored(Object value, ChatFormatting... styles) {
    return Component.literal(String.valueOf(value)).withStyle(styles);
  }

  public static void init() {
    CustomRewardEvent.EVENT.register(event -> {
      ServerPlayer player = event.getPlayer();
      // Rewards without a player are passed on without any change.
      if (player == null) return EventResult.pass();

      Set<String> tags = event.getReward().getTags();
      if (!tags.contains(TRIGGER_TAG)) return EventResult.pass();

      int altePunkte = SeasonGuiManager.getSeasonXp(player);
      // Each tagged reward adds exactly one point, whatever the reward's own settings are.
      int neuePunkte = altePunkte + 1;
      SeasonGuiManager.setSeasonXp(player, neuePunkte);

      int alterRang = SeasonGuiManager.getRang(altePunkte);
      int neuerRang = SeasonGuiManager.getRang(neuePunkte);

      // Strictly greater, so only a rank gained by this point counts as a rank-up.
      if (neuerRang > alterRang) {
        MutableComponent rangName = Component.translatable("rank.seasonquestbymg98." + neuerRang)
            .withStyle(SeasonGuiManager.getRangColor(neuerRang));
        Component broadcast = Component.translatable("popup.seasonquestbymg98.rank_up_broadcast",
          colored(player.getName().getString(), ChatFormatting.YELLOW),
          rangName,
          colored(neuerRang, ChatFormatting.YELLOW));
        // The broadcast also reaches the claiming player.
        for (ServerPlayer p : player.getServer().getPlayerList().getPlayers()) {
          p.sendSystemMessage(broadcast);
        }

        // Only tells the coin amount for the new rank; this method adds no items.
        player.sendSystemMessage(Component.translatable("popup.seasonquestbymg98.rank_up_coins",
          colored(SeasonGuiManager.getRangCoins(neuerRang), ChatFormatting.YELLOW)));
      } else {
        MutableComponent rangName = Component.translatable("rank.seasonquestbymg98." + neuerRang)
            .withStyle(SeasonGuiManager.getRangColor(neuerRang));
        player.sendSystemMessage(Component.translatable("popup.seasonquestbymg98.xp_gained",
          colored(neuePunkte, ChatFormatting.YELLOW),
          rangName));
      }

      // Passing on both branches lets other listeners still handle the same reward.
      return EventResult.pass();
    });
  }
}
