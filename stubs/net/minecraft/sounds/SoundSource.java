// Stand-in for Minecraft (net.minecraft.sounds.SoundSource): sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, PLAYERS
}
