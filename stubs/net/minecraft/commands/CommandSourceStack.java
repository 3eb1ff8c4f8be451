// Stand-in for Minecraft (net.minecraft.commands.CommandSourceStack): who runs a command: a player, or the console (player null, level 4).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }
    public MinecraftServer getServer() { return server; }
    public boolean hasPermission(int level) { return player == null ? level <= 4 : player.hasPermissions(level); }
    /**
     * The broadcastToAdmins flag is ignored here, while Minecraft also relays such messages to
     * operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) { tell(message.get()); }
    public void sendFailure(Component message) { tell(message); }

    private void tell(Component message) {
        if (player != null) player.sendSystemMessage(message);
        else System.out.println("[Server] " + message.getString());
    }
}
