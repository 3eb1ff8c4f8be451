// Stand-in for Minecraft (net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket): title timings; ignored here.
package net.minecraft.network.protocol.game;

public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) {
}
