// Stand-in for Minecraft (net.minecraft.core.registries.BuiltInRegistries): an item registry creating one Item per id on first ask.
package net.minecraft.core.registries;

import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final ItemRegistry ITEM = new ItemRegistry();

    public static final class ItemRegistry {
        private final Map<ResourceLocation, Item> items = new HashMap<>();

        public Item get(ResourceLocation id) { return items.computeIfAbsent(id, Item::new); }
    }
}
