/*
 * Checks `/ib scan` over online players and over containers in three forms: report only, `remove`,
 * and `confiscate`. It also checks that confiscated stacks can be listed and handed back with `/ib
 * confiscated take`. Scans report each blocked stack with its owner or container, item name and
 * preset. A scan skips players holding `itemblocker.bypass`. Confiscated stacks survive a restart,
 * and a failed save leaves them where they were.
 */
package pl.zallerix.itemblocker;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ScanTest extends ServerTest {

    @Test
    void scansPlayersToReportRemoveAndConfiscate() {
        // Bob holds the bypass node, so his TNT is skipped. Steve's renamed stack is reported as
        // "Boom", and Alex's helmet slot is scanned too. Without a mode, the scan only reports, so
        // Alex still wears the TNT.
        String out = run("/ib block tnt actions:pickup", "join Steve", "join Alex", "join Bob", "perm Bob itemblocker.bypass true",
                "give Steve tnt x5 name=\"Boom\"", "give Steve stone", "set Alex head tnt", "give Bob tnt",
                "/ib scan players", "inv Alex");
        assertTrue(out.contains("Found 2 blocked stacks in players:\n[console] - Steve: 5x Boom (default)\n"
                + "[console] - Alex: 1x TNT (default)\n[console] [ItemBlocker] Add remove"), out);
        assertTrue(out.contains("39 (head): tnt x1"), out);
        // `remove` deletes the 2 stacks. The fresh 3 TNT are then taken by `confiscate`, leaving
        // Steve with one other stack. Bob's bypassed TNT stays.
        out = run("/ib scan players remove", "inv Alex", "give Steve tnt x3", "/ib scan players confiscate", "inv Steve",
                "inv Bob", "/ib confiscated");
        assertTrue(out.contains("Removed 2 blocked stacks from players.") && out.contains("Alex holds slot 0, inventory empty"), out);
        assertTrue(out.contains("Confiscated 1 blocked stacks from players. See /ib confiscated."), out);
        assertTrue(out.contains("Steve holds slot 0, 1 stack") && out.contains("0: tnt x1\nBob holds"), out);
        assertTrue(out.contains("- Steve: 1 stacks"), out);
    }

    @Test
    void scansContainersAndHandsBackAfterRestart() {
        // The chest at 3,64,3 holds renamed TNT beside stone, the barrel is far away at
        // 200,64,200, and a third chest in the nether holds the sword. Alex's `radius:1` scan
        // removes only the near chest. The console scan without a world is refused, while the one
        // with `world:world_nether` works. `radius:16` then reaches the barrel.
        String out = run("/ib block tnt", "/ib block diamond_sword", "join Alex", "op Alex",
                "setblock world 3 64 3 chest tnt x2 name=\"Boom\";stone", "setblock world 200 64 200 barrel tnt",
                "setblock world_nether 5 64 5 chest diamond_sword name=\"Blade\" ench=minecraft:sharpness:5",
                "as Alex /ib scan containers remove radius:1", "/ib scan containers", "/ib scan containers confiscate world:world_nether",
                "as Alex /ib scan containers confiscate radius:16", "open Alex 3 64 3", "view Alex");
        assertTrue(out.contains("[Alex] - chest at world 3 64 3: 2x Boom (default)\n[Alex] [ItemBlocker] Removed 1"), out);
        assertTrue(out.contains("Only players can do that."), out);
        assertTrue(out.contains("- chest at world_nether 5 64 5: 1x Blade (default)"), out);
        assertTrue(out.contains("- barrel at world 200 64 200: 1x TNT (default)\n[Alex] [ItemBlocker] Confiscated 1"), out);
        // Only the blocked stack left the chest, and the stone keeps slot 1.
        assertTrue(out.contains("\n1: stone x1\n") && !out.contains("0: tnt"), out);
        // The restart shows that the confiscated stacks were stored.
        restart(Set.of(), false);
        // 2303 stone fill 35 slots with 64 each and one with 63, out of 36 × 64 = 2304. No empty
        // slot remains, so the returned sword is dropped at Alex's position.
        out = run("join Alex", "op Alex", "/ib confiscated take barrel at world 200 64 200", "as Alex /ib confiscated take x",
                "/ib confiscated", "give Alex stone x2303", "as Alex /ib confiscated take chest at world_nether 5 64 5",
                "/ib confiscated");
        assertTrue(out.contains("Nothing was confiscated from x."), out);
        assertTrue(out.contains("- barrel at world 200 64 200: 1 stacks\n[console] - chest at world_nether 5 64 5: 1 stacks"), out);
        assertTrue(out.contains("dropped diamond_sword x1 \"Blade\" [ench=sharpness:5] at world 0 64 0\n"), out);
        assertTrue(out.contains("You received the 1 confiscated stacks of chest at world_nether 5 64 5."), out);
        assertTrue(out.endsWith("- barrel at world 200 64 200: 1 stacks\n"), out);
    }

    @Test
    void failedConfiscationKeepsTheStacks() throws Exception {
        // A directory at `confiscated.yml/x` makes `confiscated.yml` a directory, so saving fails.
        // The TNT stays in slot 0, the error prefix appears only once, and nothing is listed as
        // confiscated.
        Files.createDirectories(server.dataFolder().resolve("confiscated.yml/x"));
        String out = run("/ib block tnt", "join Steve", "give Steve tnt", "/ib scan players confiscate", "inv Steve",
                "/ib confiscated");
        assertTrue(out.contains("Could not save: ") && !out.contains("Could not save: Could not save")
                && out.contains("0: tnt x1"), out);
        assertTrue(out.contains("Nothing has been confiscated."), out);
        assertFalse(out.contains("Confiscated 1"), out);
    }
}
