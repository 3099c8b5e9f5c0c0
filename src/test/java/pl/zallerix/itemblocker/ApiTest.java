/*
 * Drives the plugin's API through scripted server commands: checking whether a player's held item
 * is blocked for an action, adding temporary block rules for everyone or for one player and
 * removing them, and cancelling the blocked event so that a refused action goes through.
 */
package pl.zallerix.itemblocker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ApiTest extends ServerTest {

    @Test
    void checksAndBlocksTemporarilyForEveryoneAndOnePlayer() {
        run("/ib block diamond_sword actions:use", "join Steve", "join Alex", "give Steve diamond_sword",
                "give Steve apple", "give Alex apple", "hold Steve 0");
        // Slot 0 holds the sword, so use is refused by the default preset with an empty reason,
        // while drop, outside actions:use, is allowed.
        assertEquals("blocked: Restriction[action=use, subject=Diamond Sword, preset=default, reason=]\nallowed\n",
                run("api check Steve use", "api check Steve drop"));
        assertTrue(run("hold Steve 1", "api check Steve use").endsWith("\nallowed\n"));
        String all = run("api block apple use", "api check Steve use", "use Steve", "api check Alex use");
        // The first temporary rule shows up as preset ~temporary-1, and Steve's use of the apple
        // is cancelled with the usual message.
        assertTrue(all.contains("temporary rule 1 blocks apple for everyone\nblocked: Restriction[action=use, "
                + "subject=Apple, preset=~temporary-1, reason=]"), all);
        assertTrue(all.contains("[Steve] [ItemBlocker] You cannot use Apple.\ncancelled\nblocked: "), all);
        // Rule 2 names Alex and carries the reason "no apples", so only Alex is refused and the
        // reason follows the message.
        String one = run("api block apple drop Alex no apples", "drop Steve", "drop Alex");
        assertTrue(one.contains("temporary rule 2 blocks apple for Alex\ndropped apple")
                && one.endsWith("[Alex] [ItemBlocker] You cannot drop Apple. Reason: no apples\ncancelled\n"), one);
        assertEquals("temporary rule 1 removed\nallowed\ntemporary rule 2 removed\ndropped apple x1\n",
                run("api remove 1", "api check Steve use", "api remove 2", "drop Alex"));
    }

    @Test
    void cancelledBlockedEventLetsTheActionThrough() {
        run("/ib block apple actions:use", "join Steve", "give Steve apple");
        assertTrue(run("use Steve").endsWith("cancelled\n"));
        assertEquals("veto on\nSteve used apple x1\nallowed\n", run("api veto on", "use Steve", "api check Steve use"));
        assertTrue(run("api veto off", "use Steve").endsWith("cancelled\n"));
        // Three pieces mean two matching log entries over the three uses.
        assertEquals(3, run("/ib log").split("Steve use Apple").length);
    }
}
