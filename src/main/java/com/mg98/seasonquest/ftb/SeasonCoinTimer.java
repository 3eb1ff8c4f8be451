/*
 * Pays every online player silver coins each time the server tick count reaches a multiple of
 * 7200. For each player, season XP is turned into a rank and the rank into a coin count through
 * SeasonGuiManager. The coins go to the inventory, any overflow is dropped at the player's feet,
 * and an action bar message names the amount and the colored rank.
 */
package com.mg98.seasonquest.ftb;

import com.mg98.seasonquest.gui.SeasonGuiManager;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Alle 7200 Server-Ticks erhält jeder Spieler silberne Münzen.
 * Anzahl skaliert mit dem Rang des Spielers.
 */
public class SeasonCoinTimer {

  private static final ResourceLocation SILVER_COIN =
      ResourceLocation.parse("magic_coins:silver_coin");
  /**
   * 7200 ticks are 6 minutes at 20 ticks per second, so payouts fall at ticks 7200, 14400 and so
   * on.
   */
  private static final int INTERVAL_TICKS = 7200;

  @SubscribeEvent
  public static void onServerTick(ServerTickEvent.Post event) {
    if (event.getServer().getTickCount() % INTERVAL_TICKS != 0) return;

    // Looked up once per payout and shared by all players in the loop.
    Item coinItem = BuiltInRegistries.ITEM.get(SILVER_COIN);

    for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
      int xp = SeasonGuiManager.getSeasonXp(player);
      int rang = SeasonGuiManager.getRang(xp);
      int coins = SeasonGuiManager.getRangCoins(rang);

      ItemStack stack = new ItemStack(coinItem, coins);
      // Inventory.add shrinks the stack by whatever it stores, so the count left in the stack
      // afterwards is the overflow.
      player.getInventory().add(stack);
      if (!stack.isEmpty()) player.drop(stack, false); // Inventar voll: Rest vor die Füße

      // The translation key is built from the rank number, so rank 3 reads
      // "rank.seasonquestbymg98.3".
      MutableComponent rangName = Component.translatable("rank.seasonquestbymg98." + rang)
          .withStyle(SeasonGuiManager.getRangColor(rang));
      player.displayClientMessage(
          Component.translatable("popup.seasonquestbymg98.coin_tick",
            Component.literal(String.valueOf(coins)).withStyle(ChatFormatting.YELLOW),
            rangName),
          true);
    }
  }
}
