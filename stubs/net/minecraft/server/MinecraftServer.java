// Stand-in for Minecraft (net.minecraft.server.MinecraftServer): world dir, players, commands and a tick loop with queued tasks.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.*;
import net.minecraft.commands.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.stats.Stats;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Path worldDir;
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final List<TickTask> tasks = new ArrayList<>();
    private int tickCount;

    public MinecraftServer(Path worldDir) { this.worldDir = worldDir; }

    public int getTickCount() { return tickCount; }
    public void tell(TickTask task) { tasks.add(task); }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null); }
    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }

    public void tickServer() {
        tickCount++;
        for (ServerPlayer p : playerList.getPlayers()) p.getStats().add(Stats.PLAY_TIME, 1);
        for (int i = 0; i < tasks.size(); ) { // tasks told while running are appended and still seen
            if (tasks.get(i).getTick() > tickCount) i++;
            else tasks.remove(i).run();
        }
        // Only Post is fired here, while real servers also post ServerTickEvent.Pre before the
        // tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
