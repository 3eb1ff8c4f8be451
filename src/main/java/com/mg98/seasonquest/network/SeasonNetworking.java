/*
 * Declares the custom packets between the season GUI and the server and registers their handlers.
 * Client packets either report whether the GUI is open or carry admin actions. Each admin action
 * goes through admin(), which checks permission level 4, runs the action against the registry, the
 * rotation state or chapter visibility, logs its result line, and then pushes fresh JSON to every
 * player whose GUI is open. The single server packet carries that JSON, and the client uses it to
 * refresh an open season screen or to open one.
 */
package com.mg98.seasonquest.network;

import com.mg98.seasonquest.diagnostics.SeasonErrorChecker;
import com.mg98.seasonquest.ftb.FtbSeasonIntegration;
import com.mg98.seasonquest.ftb.SeasonRegistry;
import com.mg98.seasonquest.gui.SeasonGuiData;
import com.mg98.seasonquest.gui.SeasonGuiManager;
import com.mg98.seasonquest.gui.SeasonGuiScreen;
import com.mg98.seasonquest.logging.SeasonLogger;
import com.mg98.seasonquest.rotation.AutoRotationTimer;
import com.mg98.seasonquest.rotation.RotationState;
import com.mg98.seasonquest.rotation.SeasonRotation;
import com.mg98.seasonquest.state.SeasonState;

import io.netty.buffer.ByteBuf;

import java.time.DayOfWeek;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Pakete zwischen Season-GUI und Server: GUI-Status, Admin-Aktionen und der Daten-Sync.
 */
public class SeasonNetworking {

    /**
     * Zone used to turn the admin's weekday and clock time into the instant the cycle starts.
     */
    private static final ZoneId ZONE = ZoneId.of("Europe/Berlin");

    /**
     * All packet IDs share the mod's namespace, so each path must be unique among the types below.
     */
    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> payloadType(String path) {
        return new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("seasonquestbymg98", path));
    }

    // ═══ Client → Server ═══

    public record GuiOpenStatePayload(boolean open) implements CustomPacketPayload {
        public static final Type<GuiOpenStatePayload> TYPE = payloadType("gui_open_state");
        public static final StreamCodec<ByteBuf, GuiOpenStatePayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.BOOL, GuiOpenStatePayload::open, GuiOpenStatePayload::new);
        @Override public Type<GuiOpenStatePayload> type() { return TYPE; }
    }

    public record AdminSetSeasonPayload(int season) implements CustomPacketPayload {
        public static final Type<AdminSetSeasonPayload> TYPE = payloadType("admin_set_season");
        /**
         * VAR_INT writes small season numbers in one byte but still carries any int, so range
         * checks are left to the handlers.
         */
        public static final StreamCodec<ByteBuf, AdminSetSeasonPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, AdminSetSeasonPayload::season, AdminSetSeasonPayload::new);
        @Override public Type<AdminSetSeasonPayload> type() { return TYPE; }
    }

    public record AdminDeactivateSeasonPayload() implements CustomPacketPayload {
        public static final Type<AdminDeactivateSeasonPayload> TYPE = payloadType("admin_deactivate_season");
        /**
         * A unit codec writes no bytes and decodes every packet to this one instance, since the
         * record has no fields.
         */
        public static final StreamCodec<ByteBuf, AdminDeactivateSeasonPayload> STREAM_CODEC =
            StreamCodec.unit(new AdminDeactivateSeasonPayload());
        @Override public Type<AdminDeactivateSeasonPayload> type() { return TYPE; }
    }

    public record AdminAddSeasonPayload(int season, String chapterId) implements CustomPacketPayload {
        public static final Type<AdminAddSeasonPayload> TYPE = payloadType("admin_add_season");
        public static final StreamCodec<ByteBuf, AdminAddSeasonPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, AdminAddSeasonPayload::season,
                ByteBufCodecs.STRING_UTF8, AdminAddSeasonPayload::chapterId, AdminAddSeasonPayload::new);
        @Override public Type<AdminAddSeasonPayload> type() { return TYPE; }
    }

    public record AdminRemoveSeasonPayload(int season) implements CustomPacketPayload {
        public static final Type<AdminRemoveSeasonPayload> TYPE = payloadType("admin_remove_season");
        public static final StreamCodec<ByteBuf, AdminRemoveSeasonPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, AdminRemoveSeasonPayload::season, AdminRemoveSeasonPayload::new);
        @Override public Type<AdminRemoveSeasonPayload> type() { return TYPE; }
    }

    public record AdminStartCyclePayload(int season, String day, int hour, int minute,
                                         int intervalDays, int intervalHours) implements CustomPacketPayload {
        public static final Type<AdminStartCyclePayload> TYPE = payloadType("admin_start_cycle");
        /**
         * Fields are written and read in exactly this order. The day travels as text and only
         * becomes a DayOfWeek on the server.
         */
        public static final StreamCodec<ByteBuf, AdminStartCyclePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, AdminStartCyclePayload::season,
            ByteBufCodecs.STRING_UTF8, AdminStartCyclePayload::day,
            ByteBufCodecs.VAR_INT, AdminStartCyclePayload::hour,
            ByteBufCodecs.VAR_INT, AdminStartCyclePayload::minute,
            ByteBufCodecs.VAR_INT, AdminStartCyclePayload::intervalDays,
            ByteBufCodecs.VAR_INT, AdminStartCyclePayload::intervalHours,
            AdminStartCyclePayload::new);
        @Override public Type<AdminStartCyclePayload> type() { return TYPE; }
    }

    public record AdminStopCyclePayload() implements CustomPacketPayload {
        public static final Type<AdminStopCyclePayload> TYPE = payloadType("admin_stop_cycle");
        public static final StreamCodec<ByteBuf, AdminStopCyclePayload> STREAM_CODEC =
            StreamCodec.unit(new AdminStopCyclePayload());
        @Override public Type<AdminStopCyclePayload> type() { return TYPE; }
    }

    public record AdminSoftStopCyclePayload() implements CustomPacketPayload {
        public static final Type<AdminSoftStopCyclePayload> TYPE = payloadType("admin_soft_stop_cycle");
        public static final StreamCodec<ByteBuf, AdminSoftStopCyclePayload> STREAM_CODEC =
            StreamCodec.unit(new AdminSoftStopCyclePayload());
        @Override public Type<AdminSoftStopCyclePayload> type() { return TYPE; }
    }

    public record AdminRotateNowPayload() implements CustomPacketPayload {
        public static final Type<AdminRotateNowPayload> TYPE = payloadType("admin_rotate_now");
        public static final StreamCodec<ByteBuf, AdminRotateNowPayload> STREAM_CODEC =
            StreamCodec.unit(new AdminRotateNowPayload());
        @Override public Type<AdminRotateNowPayload> type() { return TYPE; }
    }

    public record AdminResetChaptersPayload() implements CustomPacketPayload {
        public static final Type<AdminResetChaptersPayload> TYPE = payloadType("admin_reset_chapters");
        public static final StreamCodec<ByteBuf, AdminResetChaptersPayload> STREAM_CODEC =
            StreamCodec.unit(new AdminResetChaptersPayload());
        @Override public Type<AdminResetChaptersPayload> type() { return TYPE; }
    }

    // ═══ Server → Client ═══

    public record SyncGuiDataPayload(String json, boolean openScreen) implements CustomPacketPayload {
        /**
         * openScreen decides whether a client without the season screen opens it. An already open
         * screen is refreshed either way.
         */
        public static final Type<SyncGuiDataPayload> TYPE = payloadType("sync_gui_data");
        public static final StreamCodec<ByteBuf, SyncGuiDataPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.STRING_UTF8, SyncGuiDataPayload::json,
                ByteBufCodecs.BOOL, SyncGuiDataPayload::openScreen, SyncGuiDataPayload::new);
        @Override public Type<SyncGuiDataPayload> type() { return TYPE; }
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        // Not wrapped in admin(), so any player may report their own GUI state, which syncOpenGuis
        // reads later.
        registrar.playToServer(GuiOpenStatePayload.TYPE, GuiOpenStatePayload.STREAM_CODEC,
            (payload, context) -> SeasonGuiManager.setGuiOpen((ServerPlayer) context.player(), payload.open()));
        registrar.playToServer(AdminSetSeasonPayload.TYPE, AdminSetSeasonPayload.STREAM_CODEC, admin((p, admin) -> {
            SeasonRotation.setActiveWeek(p.season(), admin.getServer());
            return "Season " + p.season() + " gesetzt";
        }));
        registrar.playToServer(AdminDeactivateSeasonPayload.TYPE, AdminDeactivateSeasonPayload.STREAM_CODEC, admin((p, admin) -> {
            SeasonRotation.endCurrentSeasonWithoutRestart(admin.getServer());
            return "Season deaktiviert";
        }));
        registrar.playToServer(AdminAddSeasonPayload.TYPE, AdminAddSeasonPayload.STREAM_CODEC, admin(SeasonNetworking::addSeason));
        registrar.playToServer(AdminRemoveSeasonPayload.TYPE, AdminRemoveSeasonPayload.STREAM_CODEC, admin((p, admin) -> {
            // The chapter is hidden first, while its ID can still be looked up; after remove(),
            // getChapterId would return null. Removing an unknown season still logs the line.
            if (SeasonRegistry.exists(p.season())) {
                FtbSeasonIntegration.setChapterInvisible(admin.getServer(), SeasonRegistry.getChapterId(p.season()));
            }
            SeasonRegistry.remove(p.season());
            return "Season " + p.season() + " entfernt";
        }));
        registrar.playToServer(AdminStartCyclePayload.TYPE, AdminStartCyclePayload.STREAM_CODEC, admin(SeasonNetworking::startCycle));
        registrar.playToServer(AdminStopCyclePayload.TYPE, AdminStopCyclePayload.STREAM_CODEC, admin((p, admin) -> {
            // A hard stop clears the pending start, the soft-stop flag and the next slot before
            // ending the season, so the saved rotation state holds nothing to act on.
            RotationState.running = false;
            RotationState.pendingStartSeason = 0;
            RotationState.pendingStop = false;
            RotationState.nextRotationAtMillis = 0L;
            RotationState.save();
            SeasonRotation.endCurrentSeasonWithoutRestart(admin.getServer());
            return "Zyklus gestoppt";
        }));
        registrar.playToServer(AdminSoftStopCyclePayload.TYPE, AdminSoftStopCyclePayload.STREAM_CODEC, admin((p, admin) -> {
            // Only the flag is set and saved; the running cycle and its next slot stay as they
            // are.
            RotationState.pendingStop = true;
            RotationState.save();
            return "Soft-Stop: Season endet beim nächsten Termin";
        }));
        registrar.playToServer(AdminRotateNowPayload.TYPE, AdminRotateNowPayload.STREAM_CODEC, admin((p, admin) -> {
            AutoRotationTimer.runRotationStep(admin.getServer());
            return "Rotation sofort ausgeführt";
        }));
        registrar.playToServer(AdminResetChaptersPayload.TYPE, AdminResetChaptersPayload.STREAM_CODEC, admin((p, admin) -> {
            // When the chapter check fails, visibility is left untouched and the returned line is
            // still logged.
            if (!SeasonErrorChecker.checkAll(admin)) return "Kapitel-Prüfung fehlgeschlagen";
            // With the cycle stopped, season 0 is applied, which hides every registered chapter.
            // For example, a running cycle with currentWeek 2 shows only season 2's chapter.
            int effectiveSeason = RotationState.running ? SeasonState.currentWeek : 0;
            FtbSeasonIntegration.applyVisibilityOnJoin(admin.getServer(), effectiveSeason);
            return "Kapitel-Sichtbarkeit zurückgesetzt (Season " + effectiveSeason + ")";
        }));
        registrar.playToClient(SyncGuiDataPayload.TYPE, SyncGuiDataPayload.STREAM_CODEC,
            (payload, context) -> Client.onSync(payload));
    }

    // Admin-Aktion: Ergebnis ist die Zeile fürs Season-Log, null bei falscher Eingabe
    private interface AdminAction<T> {
        /**
         * Implementations may send the admin a red error and return null. null skips the log line
         * but not the GUI sync.
         */
        String run(T payload, ServerPlayer admin);
    }

    /**
     * Wraps an action into a handler. A sender below permission level 4 is dropped silently: no
     * action, no log line and no sync.
     */
    private static <T extends CustomPacketPayload> IPayloadHandler<T> admin(AdminAction<T> action) {
        return (payload, context) -> {
            ServerPlayer admin = (ServerPlayer) context.player();
            if (!admin.hasPermissions(4)) return;
            String result = action.run(payload, admin);
            if (result != null) SeasonLogger.log("ADMIN", admin.getName().getString() + ": " + result);
            // Runs after every permitted admin packet, including rejected input, so open GUIs show
            // the state after the attempt.
            syncOpenGuis(admin.getServer());
        };
    }

    private static String addSeason(AdminAddSeasonPayload p, ServerPlayer admin) {
        // The season must lie in 1..MAX_SEASONS. Both 0 and 25 are rejected with a red chat
        // message, and nothing is stored.
        if (p.season() < 1 || p.season() > SeasonRegistry.MAX_SEASONS) {
            return error(admin, Component.translatable("message.seasonquestbymg98.invalid_season", p.season(), SeasonRegistry.MAX_SEASONS));
        }
        // Accepts one to sixteen hex digits, which fits the parseUnsignedLong in
        // FtbSeasonIntegration. A 17-digit or "0x"-prefixed ID fails here.
        if (!p.chapterId().matches("[0-9A-Fa-f]{1,16}")) {
            return error(admin, Component.translatable("message.seasonquestbymg98.invalid_chapter_id", p.chapterId()));
        }
        SeasonRegistry.add(p.season(), p.chapterId());
        // Visibility is reapplied with the current week, so a season added for the active week
        // shows its chapter right away and all others stay hidden.
        FtbSeasonIntegration.applyWeekRotation(admin.getServer(), SeasonState.currentWeek);
        return "Season " + p.season() + " hinzugefügt (Kapitel " + p.chapterId() + ")";
    }

    private static String startCycle(AdminStartCyclePayload p, ServerPlayer admin) {
        // The start season must already be registered, because the cycle only stores its number in
        // pendingStartSeason.
        if (!SeasonRegistry.exists(p.season())) {
            return error(admin, Component.translatable("message.seasonquestbymg98.season_not_registered", p.season()));
        }
        // The interval in hours is days·24 + hours. 0 d 0 h gives 0 and is rejected, 0 d 1 h gives
        // 1 and passes, and 1 d −23 h also gives 1.
        if (p.intervalDays() * 24 + p.intervalHours() < 1) {
            return error(admin, Component.translatable("message.seasonquestbymg98.interval_too_short"));
        }
        // Nächstes Vorkommen von Wochentag + Uhrzeit (Europe/Berlin, wie die GUI es anzeigt)
        DayOfWeek day = DayOfWeek.valueOf(p.day());
        ZonedDateTime now = ZonedDateTime.now(ZONE);
        // DayOfWeek.valueOf needs an upper-case enum name such as "MONDAY" and throws
        // IllegalArgumentException for anything else. withHour and withMinute throw for values
        // outside 0–23 and 0–59.
        ZonedDateTime start = now.with(TemporalAdjusters.nextOrSame(day))
            .withHour(p.hour()).withMinute(p.minute()).withSecond(0).withNano(0);
        // Example: on Monday at 10:00 with MONDAY 9:00, nextOrSame keeps today and gives Monday
        // 9:00. That is not after now, so the start moves to the following Monday. At Monday 08:00
        // the start stays at today 9:00.
        if (!start.isAfter(now)) start = start.plusWeeks(1);
        // The cycle is marked running with the start season kept pending until the computed slot,
        // and any earlier soft stop is cleared.
        RotationState.running = true;
        RotationState.pendingStop = false;
        RotationState.pendingStartSeason = p.season();
        RotationState.startDay = day;
        RotationState.startHour = p.hour();
        RotationState.startMinute = p.minute();
        RotationState.intervalDays = p.intervalDays();
        RotationState.intervalHours = p.intervalHours();
        RotationState.nextRotationAtMillis = start.toInstant().toEpochMilli();
        // Saved before the log line is returned, so the file already holds the new slot when
        // admin() syncs the GUIs.
        RotationState.save();
        return "Zyklus gestartet: Season " + p.season() + " ab " + start.toLocalDateTime()
            + ", Intervall " + p.intervalDays() + "d " + p.intervalHours() + "h";
    }

    /**
     * Returns null so that admin() writes no log line for rejected input.
     */
    private static String error(ServerPlayer admin, MutableComponent message) {
        admin.sendSystemMessage(message.withStyle(ChatFormatting.RED));
        return null;
    }

    /** Schickt dem Spieler die GUI-Daten; openScreen öffnet die GUI auf dem Client. */
    public static void sendSync(ServerPlayer player, boolean openScreen) {
        // The JSON is built for this specific player.
        PacketDistributor.sendToPlayer(player,
            new SyncGuiDataPayload(SeasonGuiManager.buildSyncJson(player), openScreen));
    }

    /** Frische Daten an alle Spieler mit offener GUI. */
    public static void syncOpenGuis(MinecraftServer server) {
        // Only players whose GUI-open flag is set receive data, and always with openScreen false,
        // so a closed GUI is never reopened by a sync.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (SeasonGuiManager.isGuiOpen(player.getUUID())) sendSync(player, false);
        }
    }

    // Client-Seite: offene GUI aktualisieren oder auf Wunsch öffnen.
    // Eigene Klasse, damit ein dedizierter Server (ohne Client-Klassen) sie nie lädt.
    private static final class Client {
        private static void onSync(SyncGuiDataPayload payload) {
            SeasonGuiData data = SeasonGuiData.fromJson(payload.json());
            Minecraft minecraft = Minecraft.getInstance();
            // An open season screen is updated in place whatever openScreen says. When any other
            // screen or none is open, it is replaced only if openScreen is true.
            if (minecraft.screen instanceof SeasonGuiScreen screen) {
                screen.updateData(data);
            } else if (payload.openScreen()) {
                minecraft.setScreen(new SeasonGuiScreen(data));
            }
        }
    }
}
