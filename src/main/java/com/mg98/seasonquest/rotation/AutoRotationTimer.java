/*
 * Drives the season cycle from the server tick. Every twentieth tick it checks the RotationState
 * schedule, and once the wall clock reaches the next rotation time it runs one step. A step starts
 * the pending season, performs the soft stop, or rotates on. It then moves the next time past now,
 * saves RotationState and resyncs open GUIs.
 */
package com.mg98.seasonquest.rotation;

import com.mg98.seasonquest.Log;
import com.mg98.seasonquest.network.SeasonNetworking;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Prüft einmal pro Sekunde, ob der nächste Rotationstermin erreicht ist.
 */
public class AutoRotationTimer {

    private static final long HOUR_MILLIS = 3_600_000L;

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // At 20 ticks per second this is about once per second; a lagging server only checks
        // later.
        if (event.getServer().getTickCount() % 20 != 0) return;
        // A time of 0 or less means nothing is scheduled, so an unplanned or stopped cycle never
        // fires.
        if (!RotationState.running || RotationState.nextRotationAtMillis <= 0) return;
        if (System.currentTimeMillis() < RotationState.nextRotationAtMillis) return;
        runRotationStep(event.getServer());
    }

    /**
     * Fälliger Schritt: geplante Season starten, nach Soft-Stop die Season beenden
     * oder zur nächsten Season rotieren; danach den nächsten Termin planen.
     */
    public static void runRotationStep(MinecraftServer server) {
        // A pending start takes precedence over a pending stop and is cleared before the start
        // call.
        if (RotationState.pendingStartSeason > 0) {
            int season = RotationState.pendingStartSeason;
            RotationState.pendingStartSeason = 0;
            SeasonRotation.startScheduledSeason(season, server);
        } else if (RotationState.pendingStop) {
            SeasonRotation.endCurrentSeasonWithoutRestart(server);
            RotationState.running = false;
            RotationState.pendingStop = false;
            RotationState.nextRotationAtMillis = 0L;
            Log.ok("Zyklus nach Soft-Stop beendet.");
        } else {
            SeasonRotation.rotateToNextSeason(server);
        }

        // After a soft stop, running is false and the time stays 0, so nothing is rescheduled.
        if (RotationState.running) {
            // The interval is never shorter than one hour, e.g. 7 days and 0 hours give 168 hours,
            // while 0 days and 0 hours give 1 hour.
            long interval = Math.max(HOUR_MILLIS,
                (RotationState.intervalDays * 24L + RotationState.intervalHours) * HOUR_MILLIS);
            long now = System.currentTimeMillis();
            // Adds whole intervals until the time is in the future, so missed rotations are
            // skipped rather than replayed. For example, with a 1-hour interval and a step 2.5
            // hours late, three intervals are added and the next step keeps the original minute
            // grid.
            while (RotationState.nextRotationAtMillis <= now) {
                RotationState.nextRotationAtMillis += interval;
            }
        }
        // Saving after every step lets a restart resume the same schedule and pending flags.
        RotationState.save();
        SeasonNetworking.syncOpenGuis(server);
    }
}
