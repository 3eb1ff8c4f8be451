/*
 * Wires the mod into NeoForge and starts its season systems. The constructor registers listeners
 * on the mod bus for setup and networking, registers this instance and the two timer classes on
 * the game bus, and hooks the quest reward bridge. Common setup loads the config and registers a
 * webhook source. Server start loads the four stores, then resets the current week if rotation is
 * stopped. Each login records an XP snapshot and schedules a quest visibility update 20 ticks
 * later.
 */
package com.mg98.seasonquest;

import com.mg98.seasonquest.commands.SeasonGuiCommand;
import com.mg98.seasonquest.commands.SeasonXpCommand;
import com.mg98.seasonquest.config.SeasonConfig;
import com.mg98.seasonquest.ftb.FtbSeasonIntegration;
import com.mg98.seasonquest.ftb.SeasonCoinTimer;
import com.mg98.seasonquest.ftb.SeasonQuestBridge;
import com.mg98.seasonquest.ftb.SeasonRegistry;
import com.mg98.seasonquest.gui.SeasonGuiManager;
import com.mg98.seasonquest.network.SeasonNetworking;
import com.mg98.seasonquest.rotation.AutoRotationTimer;
import com.mg98.seasonquest.rotation.RotationState;
import com.mg98.seasonquest.state.SeasonState;
import com.mg98.seasonquest.state.SeasonXpStore;
import com.mg98.webhook.registry.WebhookRegistry;

import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

@Mod("seasonquestbymg98")
public class SeasonQuestMod {

    public SeasonQuestMod(IEventBus modEventBus) {
        // setup runs later, when the common setup event fires, so the config is not loaded yet
        // while this constructor runs.
        modEventBus.addListener(this::setup);
        modEventBus.addListener(SeasonNetworking::register);
        // Registering the instance lets the non-static @SubscribeEvent methods below receive game
        // events; the timers are registered as classes, so only their static handlers are picked
        // up.
        NeoForge.EVENT_BUS.register(this);
        NeoForge.EVENT_BUS.register(AutoRotationTimer.class);
        NeoForge.EVENT_BUS.register(SeasonCoinTimer.class);
        // The reward listener is registered once, at construction, before any server starts.
        SeasonQuestBridge.init();
        Log.ok("Season Quest Mod geladen!");
    }

    private void setup(FMLCommonSetupEvent event) {
        SeasonConfig.load();
        WebhookRegistry.register("season-quest");
        Log.ok("Config geladen, Webhook-Quelle 'season-quest' registriert.");
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // All four stores must be loaded before the consistency check below, because it reads
        // RotationState.running and SeasonState.currentWeek.
        SeasonState.load(event.getServer());
        SeasonXpStore.load();
        SeasonRegistry.load();
        RotationState.load();

        // Konsistenz-Check: Ist der Zyklus gestoppt (RotationState.running=false),
        // SeasonState.currentWeek aber noch gesetzt, wird die Woche auf 0 zurückgesetzt.
        if (!RotationState.running && SeasonState.currentWeek > 0) {
            SeasonState.currentWeek = 0;
            // Saved right away so the stored week matches the reset value of 0.
            SeasonState.save(event.getServer());
            Log.ok("Konsistenz-Check: Zyklus gestoppt → SeasonState.currentWeek auf 0 zurückgesetzt.");
        }

        Log.ok("Server gestartet — State, Season-Registry & Rotation-State geladen.");
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        Log.ok("Server stoppt.");
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        SeasonGuiCommand.register(event.getDispatcher());
        SeasonXpCommand.register(event.getDispatcher());
        Log.ok("Commands registriert.");
    }

    /**
     * Beim Login: XP-Snapshot speichern UND FTB-Sichtbarkeit setzen.
     * Die FTB-Sichtbarkeit wird 20 Ticks verzögert gesetzt.
     */
    @SubscribeEvent
    public void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players continue; the pattern binds them as player for the rest of the
        // method.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        int currentXp = SeasonGuiManager.getSeasonXp(player);
        // The snapshot stores UUID, current display name and the XP value read at login.
        SeasonXpStore.recordXp(player.getUUID(), player.getName().getString(), currentXp);
        // The task is queued for the current tick plus 20, so a login at tick 1000 is handled at
        // tick 1020; the lambda keeps the player reference.
        player.getServer().tell(new TickTask(
            player.getServer().getTickCount() + 20,
            () -> {
                // The week is read when the task runs, not at login, and a stopped rotation maps
                // to season 0, the same rule as the startup check.
                int effectiveSeason = RotationState.running
                    ? SeasonState.currentWeek : 0;
                FtbSeasonIntegration.applyVisibilityOnJoin(player.getServer(), effectiveSeason);
            }
        ));
    }
}
