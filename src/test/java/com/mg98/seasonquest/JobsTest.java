/*
 * Drives the mod end to end through the console host. Each test joins players, sends commands or
 * admin packets and advances ticks. It then checks chat and console output, chapter visibility,
 * the GUI text and the files the mod writes.
 */
package com.mg98.seasonquest;

import static org.junit.jupiter.api.Assertions.*;

import com.mg98.seasonquest.gui.SeasonGuiScreen;
import com.mg98.seasonquest.network.SeasonNetworking;
import com.mg98.seasonquest.network.SeasonNetworking.*;
import com.mg98.seasonquest.rotation.RotationState;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import java.io.File;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.Stats;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** One test per job of the mod, with the rules that share its path. */
class JobsTest extends HostTestBase {

    @Test
    void modLoadWritesDefaultConfigAndRegistersCommands() {
        // The default file is written on the first load, because config was wiped before the host
        // was built.
        assertTrue(read("config/seasonquest.json").contains("\"minPlaytimeHours\": 10"));
        String out = run("cmd console /season", "cmd console /seasonxp get Nobody");
        assertTrue(out.contains("[Server] A player is required to run this command here"), out);
        assertTrue(out.contains("[Server] No player was found"), out);
        // a dedicated server has no client classes, yet the networking class must load there
        ClassLoader dedicated = new URLClassLoader(Stream.of(System.getProperty("java.class.path").split(File.pathSeparator))
                .map(f -> assertDoesNotThrow(() -> Path.of(f).toUri().toURL())).toArray(URL[]::new), ClassLoader.getPlatformClassLoader()) {
            // Refuses every net.minecraft.client class, as a dedicated server would. The parent is
            // the platform loader, so mod classes load anew here from the class path.
            @Override protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("net.minecraft.client.")) throw new ClassNotFoundException(name);
                return super.loadClass(name, resolve);
            }
        };
        // initialize=true also runs static initializers, so any eager reference to a client class
        // would surface here.
        assertDoesNotThrow(() -> Class.forName(SeasonNetworking.class.getName(), true, dedicated));
    }

    @Test
    void serverStartLoadsAllFilesAndStoppedCycleResetsWeek() {
        run("join Alice", "cmd console /seasonxp set Alice 3", "join Bob op");
        // ROTATE right after start(1) runs the step at once, so season 1 is active before the
        // restart checks the reloaded data.
        admin(add(1), add(2), start(1), ROTATE);
        restart();
        String s = run("join Bob op", "cmd Bob /season", "screen Bob", "press Bob Admin");
        for (String t : List.of("#1 Alice - 3 S-XP", "Season 1 of 2 | next season in ", "Season 2 (chapter " + id(2), "Cycle: running"))
            assertTrue(s.contains(t), t);
        admin(new AdminStopCyclePayload(), new AdminSetSeasonPayload(2));
        // The hard stop plus a manual set leaves week 2 saved. After a restart with the cycle
        // stopped, the saved week reads 0.
        assertTrue(read("world/seasonquest_state.json").contains("\"currentWeek\": 2"));
        restart();
        assertTrue(read("world/seasonquest_state.json").contains("\"currentWeek\": 0"));
    }

    @Test
    void seasonXpRewardGivesOneXpAndBroadcastsOnlyRankChanges() {
        // Trace: 0 to 1 prints +1, and "other" gives nothing. Set 4, then season_xp,other gives 5
        // and crosses Silver, so the rank lines replace the +1 line. 6 prints +1. Set 84, then 85
        // crosses Legend, and 86 prints +1.
        run("join Alice", "join Bob", "reward Alice season_xp", "reward Alice other",
                "cmd console /seasonxp set Alice 4", "reward Alice season_xp,other", "reward Alice season_xp",
                "cmd console /seasonxp set Alice 84", "reward Alice season_xp", "reward Alice season_xp");
        assertEquals("""
                [Alice] chat: +1 Season XP! You have 1 XP (Bronze).
                [Alice] chat: Alice reached rank Silver (2)!
                [Alice] chat: You now get 2 silver coins per payout.
                [Alice] chat: +1 Season XP! You have 6 XP (Silver).
                [Alice] chat: Alice reached rank Legend (8)!
                [Alice] chat: You now get 13 silver coins per payout.
                [Alice] chat: +1 Season XP! You have 86 XP (Legend).""", String.join("\n", p("Alice").messages));
        // Other players get only the rank-change broadcasts, never the +1 lines.
        assertEquals(List.of("[Bob] chat: Alice reached rank Silver (2)!", "[Bob] chat: Alice reached rank Legend (8)!"),
                p("Bob").messages);
    }

    @Test
    void coinPayoutEvery7200TicksByRankAtItsEdges() {
        String[] names = {"Ann", "Ben", "Cid", "Dan", "Eve"}, ranks = {"Bronze", "Silver", "Master", "Legend", "Legend"};
        // Rank edges: 4 XP is Bronze (1 coin), 5 is Silver (2), 84 is Master (11), and 85 and 500
        // are Legend (13).
        int[] xp = {4, 5, 84, 85, 500}, coins = {1, 2, 11, 13, 13};
        for (int i = 0; i < 5; i++) run("join " + names[i], "cmd console /seasonxp set " + names[i] + " " + xp[i]);
        // 7200 ticks is 6 minutes at 20 ticks per second, which makes 10 payouts per hour. Nothing
        // is paid one tick early.
        assertFalse(run("tick 7199").contains("silver coins"));
        String out = run("tick 1");
        for (int i = 0; i < 5; i++) {
            assertTrue(out.contains("[" + names[i] + "] actionbar: +" + coins[i] + " silver coins (" + ranks[i] + ")"), out);
            assertEquals(coins[i], p(names[i]).getInventory().countItem(
                    BuiltInRegistries.ITEM.get(ResourceLocation.parse("magic_coins:silver_coin"))));
        }
        run("join Fay");
        // 36 stacks of 64 fill the main inventory, so the coin is dropped instead.
        p("Fay").getInventory().add(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("minecraft:dirt")), 36 * 64));
        assertTrue(run("tick 7200").contains("[Fay] drop: 1 magic_coins:silver_coin\n[Fay] actionbar: +1 silver coins"));
    }

    @Test
    void joinRecordsXpAndShowsActiveChapter20TicksLater() throws Exception {
        run("join Alice", "cmd console /seasonxp set Alice 7", "join Bob op");
        admin(add(1), add(2), start(2), ROTATE);
        // start(2) plus ROTATE makes season 2 active, and its chapter is the only visible one.
        assertEquals(List.of("season_2"), visible());
        shutdown();
        // With the XP file gone, Alice's join must write her record anew with her 7 XP.
        Files.delete(Path.of("config/seasonquest_xp.json"));
        host.startServer();
        run("join Alice", "tick 19");
        // 19 ticks after the join no chapter is visible yet; the 20th tick applies the active
        // season.
        assertEquals(List.of(), visible());
        assertTrue(read("config/seasonquest_xp.json").contains("\"name\": \"Alice\",\n    \"xp\": 7,"));
        run("tick 1");
        assertEquals(List.of("season_2"), visible());
    }

    @Test
    void seasonCommandLocksBelowConfiguredPlaytimeOpensAtItAndForAdmins() {
        // Bob is op and opens the GUI without any playtime.
        run("join Alice", "join Bob op", "cmd Bob /season");
        assertInstanceOf(SeasonGuiScreen.class, Minecraft.forPlayer(p("Bob")).screen);
        // One hour is 72000 ticks. 10·72000 − 1 ticks shows as 9h 59m and keeps /season locked;
        // one more tick opens it.
        p("Alice").getStats().add(Stats.PLAY_TIME, 10 * 72000 - 1);
        assertTrue(run("cmd Alice /season").contains(
                "[Alice] title: Season locked\n[Alice] subtitle: Needs 10 h playtime, you have 9h 59m\n"));
        assertNull(Minecraft.forPlayer(p("Alice")).screen);
        p("Alice").getStats().add(Stats.PLAY_TIME, 1);
        run("cmd Alice /season");
        assertInstanceOf(SeasonGuiScreen.class, Minecraft.forPlayer(p("Alice")).screen);
    }

    @Test
    void guiHeaderLeaderboardAutoScrollSeasonTabAndThemes() {
        // Forty leaderboard entries, all at 90 XP (Legend), with reachedAtMillis 0 to 39, so P0
        // ranks first in its group.
        write("config/seasonquest_xp.json", IntStream.range(0, 40).mapToObj(i -> "\"" + new UUID(0, i)
                + "\":{\"name\":\"P" + i + "\",\"xp\":90,\"reachedAtMillis\":" + i + "}").collect(Collectors.joining(",", "{", "}")));
        restart();
        run("join Bob op", "cmd Bob /seasonxp set Bob 7");
        Minecraft.setCurrent(Minecraft.forPlayer(p("Bob")));
        Minecraft.getInstance().setScreen(new SeasonGuiScreen(null)); // loading until the next sync
        admin(add(1), add(2), start(1), ROTATE);
        String s = run("cmd Bob /season", "screen Bob");
        assertTrue(s.contains("Silver | 7 S-XP | 2 coins per payout\nSeason 1 of 2 | next season in "), s);
        // The list starts at the viewer's rank group: Bob is alone in Silver, and the Legend group
        // is not yet in view.
        assertTrue(s.contains("══ Silver ══\n#1 Bob - 7 S-XP (you)") && !s.contains("Legend"), s);
        // Scrolling by 20 moves the list to the Legend group, where Bob's line no longer shows.
        s = run("scroll Bob 20");
        assertTrue(s.contains("══ Legend ══\n#1 P0 - 90 S-XP\n#2 P1 - 90 S-XP") && !s.contains("(you)"), s);
        s = run("press Bob Season");
        // Worked numbers: Gold starts at 11 XP, so 7 XP is 4 short. 2 coins × 10 payouts gives
        // 20/h, and 13 × 10 gives 130/h. ▶ marks the active season and Bob's rank.
        for (String t : List.of("Rank: Silver (rank 2)\nSeason XP: 7\nCoins per payout: 2\nNext rank: Gold\n4 XP to go",
                "▶ Season 1\n", "    Season 2", "▶ Silver | from 5 XP | 2 coins (20/h)", "   Legend | from 85 XP | 13 coins (130/h)"))
            assertTrue(s.contains(t), t);
        // After a theme is chosen the picker closes, so its buttons are gone.
        assertTrue(run("press Bob Choose theme").contains("[button] Turquoise"));
        assertFalse(run("press Bob Turquoise").contains("[button] Turquoise"));
    }

    @Test
    void adminTabManagesSeasonsAndCycleAndShowsLast15LogLines() {
        // Drives the admin tab through the GUI. It adds season 1 with id(1), then sets hour 7 and
        // Friday in the cycle fields.
        run("join Alice", "join Bob op", "cmd Bob /season", "press Bob Admin",
                "type Bob Chapter ID (hex) = " + id(1), "press Bob Add", "type Bob Hour = 7", "press Bob Friday");
        String s = run("press Bob Set");
        // Set activates season 1 at once, players get the begin message, and the typed hour stays
        // in its field.
        assertTrue(s.contains("[Alice] actionbar: Season 1 has begun!") && s.contains("▶ Season 1 (chapter " + id(1) + ")"), s);
        assertTrue(s.contains("[field] Hour: 7"), s);
        assertEquals(List.of("season_1"), visible());
        assertTrue(run("press Bob Deactivate").contains("[Alice] actionbar: Season 1 has ended"));
        assertEquals(List.of(), visible());
        assertTrue(run("press Bob Start").contains("Cycle: waiting for start\nSeason 1 starts on "));
        assertTrue(run("press Bob Stop cycle").contains("Cycle: stopped"));
        assertTrue(run("press Bob Remove").contains("No seasons registered yet"));
        // Twelve soft stops push the log past 15 lines. The tab then shows Start, Stop cycle,
        // Remove and the 12 soft stops, oldest first.
        for (int i = 0; i < 12; i++) admin(new AdminSoftStopCyclePayload());
        // Scrolls fully up, then keeps only timestamped log lines that have a bracketed category.
        List<String> log = run("scroll Bob -50").lines().filter(l -> l.matches("\\d{4}-.* \\[[A-Z]+] .*")).toList();
        assertEquals(15, log.size());
        assertTrue(log.get(0).contains("[ADMIN] Bob: Zyklus gestartet: Season 1 ab "), log.get(0));
        assertTrue(log.get(14).endsWith("[ADMIN] Bob: Soft-Stop: Season endet beim nächsten Termin"));
        // The log file keeps every line, 20 in all, while the tab shows only the last 15.
        assertEquals(20, read("logs/seasonquest.log").lines().count());
    }

    @Test
    void dueSlotRotatesOnceWithResetPopupsWebhookLogAndSavedVisibility() {
        run("join Alice", "join Bob op");
        admin(add(1), add(2), start(1), ROTATE);
        long hour = 3_600_000L, now = System.currentTimeMillis();
        // Places the slot 2.5 h in the past, two and a half one-hour intervals overdue.
        RotationState.nextRotationAtMillis = now - 5 * hour / 2;
        String out = run("tick 20");
        // Splitting with limit −1 counts the occurrences: exactly one rotation, even though
        // several slots were missed.
        assertEquals(1, out.split("\\[Alice] chat: Season 1 is over, Season 2 begins!", -1).length - 1, out);
        for (String t : List.of("[Server] command not handled here: ftbquests change_progress @a reset " + id(1),
                "[Alice] actionbar: Season 2 has begun!", "[Alice] sound: minecraft:entity.player.levelup",
                "[Webhook season-quest] Season 1 ist beendet. Die nächste Season startet jetzt.\n[Webhook season-quest] Season 2 hat begonnen!"))
            assertTrue(out.contains(t), t);
        // The saved next slot must now lie in the future but within one interval. One interval
        // after the old slot would still be 1.5 h in the past.
        assertTrue(nextRotation() > now && nextRotation() <= now + hour);
        assertTrue(read("logs/seasonquest.log").contains("[ROTATION] Season changed: 1 -> 2"));
        assertEquals(List.of("season_2"), visible());
        out = run("tick 300");
        // 300 more ticks bring an ftbquests reload but no second rotation.
        assertTrue(out.contains("ftbquests reload") && !out.contains("is over"), out);
        // The new visibility has been written back to the chapter files.
        assertTrue(read("config/ftbquests/quests/chapters/season_2.snbt").contains("always_invisible: false"));
        assertTrue(read("config/ftbquests/quests/chapters/season_1.snbt").contains("always_invisible: true"));
    }

    @Test
    void seasonXpCommandGetsSetsAddsForAdminsOnly() {
        // Trace: set 30 gives Diamond; add −12 gives 18, Gold; get shows 18; add −50 would give
        // −32 and ends at 0, Bronze. The non-op Alice does not get the /seasonxp command at all.
        run("join Alice", "join Bob op", "cmd Bob /seasonxp set Alice 30", "cmd Bob /seasonxp add Alice -12",
                "cmd Bob /seasonxp get Alice", "cmd Bob /seasonxp add Alice -50", "cmd Alice /seasonxp set Alice 99");
        assertEquals("""
                [Bob] chat: Alice has 30 Season XP (rank Diamond).
                [Bob] chat: Alice has 18 Season XP (rank Gold).
                [Bob] chat: Alice has 18 Season XP (rank Gold).
                [Bob] chat: Alice has 0 Season XP (rank Bronze).""", String.join("\n", p("Bob").messages));
        assertEquals(List.of("[Alice] chat: Unknown or incomplete command"), p("Alice").messages);
    }

    @Test
    void resetChaptersReportsMissingChapterElseReappliesVisibility() {
        run("join Bob op");
        // Season 4 is registered although no season_4 chapter file exists, which the check must
        // report.
        admin(add(1), add(2), add(4), start(1), ROTATE);
        // Forces chapter 2 visible, so the test can see whether the failed check touched
        // visibility.
        ServerQuestFile.INSTANCE.getChapter(Long.parseUnsignedLong(id(2), 16)).setAlwaysInvisible(false);
        String out = admin(new AdminResetChaptersPayload());
        assertTrue(out.contains("[Bob] title: Season Quest error\n[Bob] subtitle: Kapitel fehlt: " + id(4)
                + "\n[Bob] chat: Season Quest error: Kapitel fehlt: " + id(4)), out);
        assertTrue(read("logs/seasonquest.log").contains("[ERROR] Missing chapter: " + id(4)));
        // The check failed, so visibility stays as it was: season_1 is active and season_2 is
        // still forced visible.
        assertEquals(List.of("season_1", "season_2"), visible());
        out = admin(new AdminRemoveSeasonPayload(4), new AdminResetChaptersPayload());
        assertTrue(out.contains("[Bob] chat: All season chapters are loaded."), out);
        // With season 4 removed the check passes, and week 1 is reapplied, hiding season_2 again.
        assertEquals(List.of("season_1"), visible());
    }

    @Test
    void leaderboardMoreXpFirstTieToEarlierNameChangeKeepsTime() {
        // The UUID an offline-mode server derives for the name Alice, stored in the file under the
        // old name Alicia.
        UUID alice = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes(StandardCharsets.UTF_8));
        write("config/seasonquest_xp.json", "{\"" + alice + "\":{\"name\":\"Alicia\",\"xp\":5,\"reachedAtMillis\":2000},\""
                + new UUID(0, 1) + "\":{\"name\":\"Bea\",\"xp\":5,\"reachedAtMillis\":1000},\""
                + new UUID(0, 2) + "\":{\"name\":\"Cy\",\"xp\":9,\"reachedAtMillis\":3000}}");
        write("world/playerdata/" + alice + ".json", "{\"data\":{\"season_xp\":5},\"playTime\":0,\"inventory\":{}}");
        restart();
        String s = run("join Alice op", "cmd Alice /season", "screen Alice");
        // Cy leads with 9 XP. Bea and Alice tie at 5, and Bea's earlier reachedAtMillis of 1000
        // beats Alice's 2000. The join replaced the name but kept the time.
        assertTrue(s.contains("══ Silver ══\n#1 Cy - 9 S-XP\n#2 Bea - 5 S-XP\n#3 Alice - 5 S-XP (you)"), s);
        assertTrue(read("config/seasonquest_xp.json").contains("\"name\": \"Alice\",\n    \"xp\": 5,\n    \"reachedAtMillis\": 2000"));
        s = run("cmd Alice /seasonxp set Alice 9", "cmd Alice /season", "screen Alice");
        // Alice now reaches 9 later than Cy's 3000, so she is second and Bea drops to third.
        assertTrue(s.contains("#1 Cy - 9 S-XP\n#2 Alice - 9 S-XP (you)\n#3 Bea - 5 S-XP"), s);
    }
}
