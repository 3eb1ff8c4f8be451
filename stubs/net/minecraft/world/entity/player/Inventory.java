// Stand-in for Minecraft (net.minecraft.world.entity.player.Inventory): item stacks, one merged stack per item.
package net.minecraft.world.entity.player;

import java.util.*;
import net.minecraft.world.item.*;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>();

    public boolean add(ItemStack stack) {
        int count = countItem(stack.getItem()) + stack.getCount();
        items.removeIf(s -> s.getItem() == stack.getItem());
        return items.add(new ItemStack(stack.getItem(), count));
    }

    public int countItem(Item item) {
        for (ItemStack s : items) if (s.getItem() == item) return s.getCount();
        return 0;
    }
}
