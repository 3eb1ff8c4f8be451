// Stand-in for Minecraft (net.minecraft.server.level.ServerPlayer): an offline-mode player; what reaches it is printed and kept in messages.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.*;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.ItemStack;

/**
 * Each chat, action bar, drop and sound is only printed and kept in messages as "[name] kind:
 * text", whereas the real ServerPlayer sends packets to the client or, for drop, spawns an item
 * entity.
 */
public class ServerPlayer extends Player {
    public final List<String> messages = new ArrayList<>();
    public final Connection connection = new Connection();
    private final MinecraftServer server;
    private final int permissionLevel;
    private final CompoundTag persistentData = new CompoundTag();
    private final Inventory inventory = new Inventory();
    private final StatsCounter stats = new StatsCounter();

    public ServerPlayer(MinecraftServer server, String name, int permissionLevel) {
        super(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() { return server; }
    public CompoundTag getPersistentData() { return persistentData; }
    public Inventory getInventory() { return inventory; }
    public StatsCounter getStats() { return stats; }
    public boolean hasPermissions(int level) { return permissionLevel >= level; }
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(server, this); }
    public void displayClientMessage(Component message, boolean actionBar) { show(actionBar ? "actionbar" : "chat", message.getString()); }
    public void sendSystemMessage(Component message) { show("chat", message.getString()); }
    public void drop(ItemStack stack, boolean includeThrowerName) { show("drop", stack.getCount() + " " + stack.getItem()); }
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) { show("sound", sound.location().toString()); }

    private void show(String kind, String text) {
        String line = "[" + getName().getString() + "] " + kind + ": " + text;
        System.out.println(line);
        messages.add(line);
    }

    public class Connection {
        /**
         * Only title and subtitle packets are recorded, and any other packet is dropped silently,
         * unlike the real connection.
         */
        public void send(Object packet) {
            if (packet instanceof ClientboundSetTitleTextPacket p) show("title", p.text().getString());
            if (packet instanceof ClientboundSetSubtitleTextPacket p) show("subtitle", p.text().getString());
        }
    }

    public static class StatsCounter {
        private final Map<ResourceLocation, Integer> values = new HashMap<>();

        public int getValue(ResourceLocation stat) { return values.getOrDefault(stat, 0); }
        public void add(ResourceLocation stat, int amount) { values.merge(stat, amount, Integer::sum); }
    }
}
