/*
 * Base class for host-driven tests: one ConsoleHost per JVM, a fresh server start for each test,
 * and helpers that feed console lines or client packets and return everything printed meanwhile.
 * Before each start, the season, XP and rotation files, the logs and the world are deleted, and
 * three chapter files, all invisible, are written.
 */
package com.mg98.seasonquest;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonParser;
import com.mg98.seasonquest.network.SeasonNetworking.*;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import host.ConsoleHost;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.*;

/** Runs the mod in the console host on a fresh server per test; the mod is loaded once per JVM. */
abstract class HostTestBase {
    static ConsoleHost host;
    static final CustomPacketPayload ROTATE = new AdminRotateNowPayload();

    @BeforeEach
    void boot() {
        // config is wiped only before the first host is built. The mod therefore writes
        // seasonquest.json with its defaults once, and later tests keep that file.
        if (host == null) {
            wipe("config");
            host = new ConsoleHost();
        }
        wipe("logs", "world", "config/ftbquests", "config/seasonquest_seasons.json",
                "config/seasonquest_xp.json", "config/seasonquest_rotation.json");
        // Chapter files season_1 to season_3 carry the IDs from id(); no chapter file exists for
        // any other season.
        for (int i = 1; i <= 3; i++) write("config/ftbquests/quests/chapters/season_" + i + ".snbt",
                "{\n\tid: \"" + id(i) + "\"\n\talways_invisible: true\n}\n");
        host.startServer();
    }

    @AfterEach
    void shutdown() {
        for (ServerPlayer p : List.copyOf(host.server.getPlayerList().getPlayers()))
            if (Minecraft.forPlayer(p).screen != null) host.handle("close " + p.getName().getString());
        host.stopServer();
    }

    void restart() {
        shutdown();
        host.startServer();
    }

    /**
     * Twelve fixed hex digits plus the season digit repeated four times, e.g. id(2) =
     * "5EA5000000002222". Only seasons 1–9 give 16 digits; id(10) would have 20 and fail the admin
     * add check.
     */
    static String id(int season) { return "5EA500000000" + String.valueOf(season).repeat(4); }
    static AdminAddSeasonPayload add(int s) { return new AdminAddSeasonPayload(s, id(s)); }
    /**
     * Starts on Monday at 9:00 with an interval of 0 days and 1 hour.
     */
    static AdminStartCyclePayload start(int s) { return new AdminStartCyclePayload(s, "MONDAY", 9, 0, 0, 1); }
    static ServerPlayer p(String name) { return host.server.getPlayerList().getPlayerByName(name); }

    /** Console output of the host lines, as the user sees it. */
    static String run(String... lines) {
        return out(() -> Arrays.stream(lines).forEach(host::handle));
    }

    /** Payloads sent from the player's client. */
    static String send(String name, CustomPacketPayload... payloads) {
        return out(() -> {
            // Makes the named player's client current, so the payloads go out as that player's.
            Minecraft.setCurrent(Minecraft.forPlayer(p(name)));
            Arrays.stream(payloads).forEach(PacketDistributor::sendToServer);
        });
    }

    /**
     * Bob is the player the tests join as op, so his payloads pass the level-4 check.
     */
    static String admin(CustomPacketPayload... payloads) { return send("Bob", payloads); }

    static String out(Runnable r) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            r.run();
        } finally {
            System.setOut(old);
        }
        String s = buf.toString();
        // A newline followed by "error: " anywhere in the output fails the test, and the whole
        // output is shown as the message.
        assertFalse(s.contains("\nerror: "), s);
        return s;
    }

    static List<String> visible() {
        // Returns the file names of chapters whose always-invisible flag is off, e.g. ["season_2"]
        // while season 2 is active.
        return ServerQuestFile.INSTANCE.getAllChapters().stream()
                .filter(c -> !c.isAlwaysInvisible()).map(Chapter::getFilename).toList();
    }

    static long nextRotation() {
        return JsonParser.parseString(read("config/seasonquest_rotation.json")).getAsJsonObject()
                .get("nextRotationAtMillis").getAsLong();
    }

    static String read(String path) {
        try {
            // A missing file reads as the empty string, so contains() checks simply fail.
            return Files.exists(Path.of(path)) ? Files.readString(Path.of(path)) : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void write(String path, String text) {
        try {
            Files.createDirectories(Path.of(path).getParent());
            Files.writeString(Path.of(path), text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void wipe(String... paths) {
        for (String path : paths) {
            if (!Files.exists(Path.of(path))) continue;
            try (Stream<Path> s = Files.walk(Path.of(path))) {
                // Reverse path order lists children before their parent directory, so each
                // directory is already empty when it is deleted.
                for (Path f : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(f);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
