// Stand-in for NeoForge (net.neoforged.neoforge.network.PacketDistributor): round-trips a payload through its codec and runs the other side's handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload) {
        deliver(PayloadRegistrar.TO_SERVER, payload, Minecraft.getInstance().player);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft previous = Minecraft.getInstance();
        Minecraft.setCurrent(Minecraft.forPlayer(player));
        try {
            deliver(PayloadRegistrar.TO_CLIENT, payload, player);
        } finally {
            Minecraft.setCurrent(previous);
        }
    }

    private static void deliver(Map<ResourceLocation, PayloadRegistrar.Entry<?>> handlers,
                                CustomPacketPayload payload, Player player) {
        PayloadRegistrar.Entry<?> entry = handlers.get(payload.type().id());
        if (entry == null) throw new IllegalStateException("Payload not registered: " + payload.type().id());
        roundTrip(entry, payload, player);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void roundTrip(PayloadRegistrar.Entry<T> entry,
                                                                   CustomPacketPayload payload, Player player) {
        ByteBuf buf = Unpooled.buffer();
        entry.codec().encode(buf, (T) payload);
        // The handler runs at once on the calling thread, whereas NeoForge sends the bytes over
        // the connection and handles them later on the receiving side.
        entry.handler().handle(entry.codec().decode(buf), () -> player);
    }
}
