// Stand-in for Minecraft (net.minecraft.stats.Stats): custom stat keys; a stat is just its ResourceLocation here.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public final class Stats {
    public static final Custom CUSTOM = new Custom();
    public static final ResourceLocation PLAY_TIME = ResourceLocation.parse("minecraft:play_time");

    public static final class Custom {
        public ResourceLocation get(ResourceLocation stat) { return stat; }
    }
}
