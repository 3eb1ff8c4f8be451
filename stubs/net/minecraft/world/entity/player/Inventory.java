// Stand-in for Minecraft (net.minecraft.world.entity.player.Inventory): 36 slots of up to 64 items, kept as one merged stack per item.
package net.minecraft.world.entity.player;

import java.util.*;
import net.minecraft.world.item.*;

public class Inventory {
    /**
     * Every item stacks to 64 here; Minecraft caps each item at its own maximum stack size.
     */
    private static final int SLOTS = 36, STACK = 64;
    public final List<ItemStack> items = new ArrayList<>();

    /** Moves as much of the stack in as fits, shrinking it; true when anything moved. */
    public boolean add(ItemStack stack) {
        int have = countItem(stack.getItem()), otherSlots = 0;
        for (ItemStack s : items) if (s.getItem() != stack.getItem()) otherSlots += (s.getCount() + STACK - 1) / STACK;
        int moved = Math.min(stack.getCount(), Math.max(0, (SLOTS - otherSlots) * STACK - have));
        if (moved == 0) return false;
        items.removeIf(s -> s.getItem() == stack.getItem());
        items.add(new ItemStack(stack.getItem(), have + moved));
        stack.shrink(moved);
        return true;
    }

    public int countItem(Item item) {
        for (ItemStack s : items) if (s.getItem() == item) return s.getCount();
        return 0;
    }
}
