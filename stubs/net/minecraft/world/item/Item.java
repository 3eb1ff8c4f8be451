// Stand-in for Minecraft (net.minecraft.world.item.Item): an item type named by its id.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public class Item {
    private final ResourceLocation id;

    public Item(ResourceLocation id) { this.id = id; }

    @Override public String toString() { return id.toString(); }
}
