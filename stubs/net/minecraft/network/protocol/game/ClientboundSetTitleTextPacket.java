// Stand-in for Minecraft (net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket): the big screen title.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

public record ClientboundSetTitleTextPacket(Component text) {
}
