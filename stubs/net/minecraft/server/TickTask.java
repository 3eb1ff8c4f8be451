// Stand-in for Minecraft (net.minecraft.server.TickTask): a task run once the server's tick count reaches its tick.
package net.minecraft.server;

public record TickTask(int tick, Runnable task) implements Runnable {
    public int getTick() { return tick; }

    @Override public void run() { task.run(); }
}
