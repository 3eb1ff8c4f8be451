// Stand-in for FTB Quests (dev.ftb.mods.ftbquests.events.CustomRewardEvent): a player claimed a custom reward with tags.
package dev.ftb.mods.ftbquests.events;

import dev.architectury.event.*;
import java.util.Set;
import java.util.function.Function;
import net.minecraft.server.level.ServerPlayer;

/**
 * Builds its reward from a bare tag set, so getReward offers only getTags, not the full FTB Quests
 * reward.
 */
public class CustomRewardEvent {
    public static final Event<Function<CustomRewardEvent, EventResult>> EVENT = new Event<>(listeners -> event -> {
        for (Function<CustomRewardEvent, EventResult> l : listeners) {
            EventResult result = l.apply(event);
            if (result.interruptsFurtherEvaluation()) return result;
        }
        return EventResult.pass();
    });
    private final ServerPlayer player;
    private final Reward reward;

    public CustomRewardEvent(ServerPlayer player, Set<String> tags) {
        this.player = player;
        this.reward = () -> tags;
    }
    public ServerPlayer getPlayer() { return player; }
    public Reward getReward() { return reward; }

    public interface Reward { Set<String> getTags(); }
}
