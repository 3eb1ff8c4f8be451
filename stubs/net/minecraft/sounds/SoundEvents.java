// Stand-in for Minecraft (net.minecraft.sounds.SoundEvents): the two sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private static final SoundEvent BASS = new SoundEvent(ResourceLocation.parse("block.note_block.bass"));
    public static final Holder<SoundEvent> NOTE_BLOCK_BASS = () -> BASS;
    public static final SoundEvent PLAYER_LEVELUP = new SoundEvent(ResourceLocation.parse("entity.player.levelup"));
}
