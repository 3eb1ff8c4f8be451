// Stand-in for Minecraft (net.minecraft.sounds.SoundEvent): a sound identified by its location.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {
}
