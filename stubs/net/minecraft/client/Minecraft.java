// Stand-in for the Minecraft client (net.minecraft.client.Minecraft): one headless client per player, holding its open screen.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static final Map<UUID, Minecraft> CLIENTS = new HashMap<>();
    private static Minecraft current;

    public Screen screen;
    public ServerPlayer player;
    public final Font font = new Font();

    public static Minecraft getInstance() {
        return current;
    }

    public static Minecraft forPlayer(ServerPlayer player) {
        Minecraft mc = CLIENTS.computeIfAbsent(player.getUUID(), id -> new Minecraft());
        mc.player = player;
        return mc;
    }

    public static void setCurrent(Minecraft mc) {
        current = mc;
    }

    public void setScreen(Screen newScreen) {
        screen = newScreen;
        // The stub always sizes the screen at 960 by 540, where Minecraft passes the window's
        // scaled GUI size.
        if (newScreen != null) newScreen.init(this, 960, 540);
    }
}
