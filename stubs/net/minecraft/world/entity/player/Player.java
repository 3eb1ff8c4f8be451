// Stand-in for Minecraft (net.minecraft.world.entity.player.Player): a player's name and UUID.
package net.minecraft.world.entity.player;

import java.util.UUID;
import net.minecraft.network.chat.Component;

/**
 * Holds only a name and a UUID, with none of the real player entity's state.
 */
public class Player {
    private final String name;
    private final UUID uuid;

    protected Player(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }
    public Component getName() { return Component.literal(name); }
    public UUID getUUID() { return uuid; }
}
