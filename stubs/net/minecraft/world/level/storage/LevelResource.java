// Stand-in for Minecraft (net.minecraft.world.level.storage.LevelResource): a folder inside the world directory.
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource("."), PLAYER_DATA_DIR = new LevelResource("playerdata");
}
