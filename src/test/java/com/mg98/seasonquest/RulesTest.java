/*
 * Checks season rotation through the HostTestBase harness: the order in which rotations visit
 * registered seasons, how a weekly cycle places its first slot and ends after a soft stop, and
 * which admin payloads are refused. Each test drives the harness with text commands and payloads,
 * then checks messages, printed output and written files.
 */
package com.mg98.seasonquest;

import static org.junit.jupiter.api.Assertions.*;

import com.mg98.seasonquest.network.SeasonNetworking.*;
import com.mg98.seasonquest.rotation.RotationState;
import java.nio.file.*;
import java.time.*;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on that no job test covers already. */
class RulesTest extends HostTestBase {

    @Test
    void nextSeasonSkipsGapsWrapsAroundAndIsNoneWithoutSeasons() {
        run("join Bob op");
        // No season is registered yet, so this rotation must send Bob nothing.
        admin(ROTATE);
        assertEquals(List.of(), p("Bob").messages);
        // With only seasons 1 and 3, three rotations must give 1, then 3 (skipping the
        // unregistered 2), then 1 again after wrapping around.
        admin(add(1), add(3), ROTATE, ROTATE, ROTATE);
        assertEquals(List.of("[Bob] actionbar: Season 1 has begun!", "[Bob] actionbar: Season 3 has begun!",
                "[Bob] actionbar: Season 1 has begun!"), p("Bob").messages.stream().filter(m -> m.contains("actionbar")).toList());
    }

    @Test
    void cycleFirstSlotOnChosenWeekdayInFutureDueStartAndSoftStopAtDueTime() {
        run("join Bob op");
        long now = System.currentTimeMillis();
        admin(add(1), new AdminStartCyclePayload(1, "TUESDAY", 7, 30, 0, 5));
        // Read in Europe/Berlin time, the first due time must be a Tuesday at 07:30.
        ZonedDateTime first = Instant.ofEpochMilli(nextRotation()).atZone(ZoneId.of("Europe/Berlin"));
        assertEquals(List.of(DayOfWeek.TUESDAY, 7, 30), List.of(first.getDayOfWeek(), first.getHour(), first.getMinute()));
        // One week is 168 hours; the bound of 169 allows one hour more, and the slot must lie
        // strictly after now.
        assertTrue(nextRotation() > now && nextRotation() <= now + 169 * 3_600_000L);
        assertFalse(run("tick 20").contains("begun"));
        // Moving the due time into the past makes the next tick rotate, and the due time set
        // afterwards must again lie in the future.
        RotationState.nextRotationAtMillis = now - 1;
        assertTrue(run("tick 20").contains("[Bob] actionbar: Season 1 has begun!"));
        assertTrue(nextRotation() > now);
        admin(new AdminSoftStopCyclePayload());
        // After a soft stop nothing ends before the due time; once it is due, season 1 ends on the
        // action bar and the webhook, running is saved as false, the week as 0, and later ticks
        // start no season.
        assertFalse(run("tick 20").contains("ended"));
        RotationState.nextRotationAtMillis = System.currentTimeMillis() - 1;
        String out = run("tick 20");
        assertTrue(out.contains("[Bob] actionbar: Season 1 has ended\n") && out.contains("[Webhook season-quest] Season 1 ist beendet.\n"), out);
        assertTrue(read("config/seasonquest_rotation.json").contains("\"running\": false"));
        assertTrue(read("world/seasonquest_state.json").contains("\"currentWeek\": 0"));
        assertFalse(run("tick 40").contains("begun"));
    }

    @Test
    void adminPayloadsNeedPermission4AndValidInput() {
        run("join Alice", "join Bob op");
        admin(add(1));
        // Alice joined without op, so each of her payloads must change nothing and send her no
        // reply.
        send("Alice", new AdminSetSeasonPayload(1), start(1), new AdminRemoveSeasonPayload(1), add(2), ROTATE);
        // Every payload here is invalid, and the expected replies below come in the same order.
        admin(new AdminAddSeasonPayload(0, id(1)), new AdminAddSeasonPayload(25, id(1)), new AdminAddSeasonPayload(2, "5EA5X"),
                new AdminAddSeasonPayload(2, id(2) + "0"), start(2), new AdminStartCyclePayload(1, "MONDAY", 9, 0, 0, 0));
        assertEquals(List.of(), p("Alice").messages);
        assertEquals("""
                [Bob] chat: Invalid season 0: choose 1 to 24.
                [Bob] chat: Invalid season 25: choose 1 to 24.
                [Bob] chat: Invalid chapter ID "5EA5X": expected 1 to 16 hex digits.
                [Bob] chat: Invalid chapter ID "5EA50000000022220": expected 1 to 16 hex digits.
                [Bob] chat: Season 2 is not registered.
                [Bob] chat: The interval must be at least one hour.""", String.join("\n", p("Bob").messages));
        assertEquals("{\n  \"1\": \"" + id(1) + "\"\n}", read("config/seasonquest_seasons.json"));
        assertFalse(Files.exists(Path.of("config/seasonquest_rotation.json")));
        assertEquals(1, read("logs/seasonquest.log").lines().count());
    }
}
