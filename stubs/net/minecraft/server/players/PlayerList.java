// Stand-in for Minecraft (net.minecraft.server.players.PlayerList): online players; their data is kept in <world>/playerdata/<uuid>.json.
package net.minecraft.server.players;

import com.google.gson.Gson;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;

public class PlayerList {
    private record Saved(Map<String, Integer> data, int playTime, Map<String, Integer> inventory) {}
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getName().getString().equalsIgnoreCase(name)) return p;
        return null;
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        Path file = file(player);
        if (!Files.exists(file)) return;
        try {
            // Only persistent ints, play time and item counts are restored here, where Minecraft
            // loads the player's whole saved NBT.
            Saved s = new Gson().fromJson(Files.readString(file), Saved.class);
            s.data.forEach(player.getPersistentData()::putInt);
            player.getStats().add(Stats.PLAY_TIME, s.playTime);
            s.inventory.forEach((id, n) -> player.getInventory().add(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)), n)));
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public void remove(ServerPlayer player) {
        save(player);
        players.remove(player);
    }

    public void saveAll() { players.forEach(this::save); }

    private Path file(ServerPlayer player) { return server.getWorldPath(LevelResource.PLAYER_DATA_DIR).resolve(player.getUUID() + ".json"); }

    private void save(ServerPlayer player) {
        Map<String, Integer> data = new TreeMap<>(), inventory = new TreeMap<>();
        for (String key : player.getPersistentData().getAllKeys()) data.put(key, player.getPersistentData().getInt(key));
        for (ItemStack s : player.getInventory().items) inventory.put(s.getItem().toString(), s.getCount());
        try {
            Files.createDirectories(file(player).getParent());
            Files.writeString(file(player), new Gson().toJson(new Saved(data, player.getStats().getValue(Stats.PLAY_TIME), inventory)));
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
