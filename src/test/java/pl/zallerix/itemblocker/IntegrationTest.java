/*
 * Restarts the test server with optional plug-ins or in Spigot mode, and checks how the plug-in
 * works with them. One test covers presets scoped to WorldGuard regions. Another covers
 * PlaceholderAPI placeholders in edited messages, and a third covers armour and limit checks with
 * a container scan after switching to Spigot. `restart` keeps the data folder, so rules and files
 * written before it still apply.
 */
package pl.zallerix.itemblocker;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;

class IntegrationTest extends ServerTest {

    @Test
    void regionPresetsApplyInsideAndStripOnEntering() {
        // A restart with the WorldGuard plug-in present is needed before regions exist and the
        // hook is logged.
        restart(Set.of("WorldGuard"), false);
        assertTrue(server.startup().contains("[ItemBlocker] INFO: Hooked into WorldGuard"), server.startup());
        // Region `spawn` spans the box from 0,0,0 to 20,100,20. Preset `pvp` blocks wearing and
        // picking up the diamond helmet and the speed effect. The preset is then bound to `spawn`,
        // and the tab completion for "sp" must offer `spawn`.
        String out = run("region world spawn 0 0 0 20 100 20", "join Steve", "set Steve head diamond_helmet",
                "effect Steve speed 1", "/ib preset create pvp", "/ib block diamond_helmet actions:armor,pickup in:pvp",
                "/ib block potion speed in:pvp", "/ib preset edit pvp regions spawn",
                "tab console /ib preset edit pvp regions sp");
        assertTrue(out.contains("Preset pvp now applies in spawn.") && out.contains("completions: spawn"), out);
        // At 50,64,50 Steve is outside the region, so the helmet, the effect and the pickup are
        // all untouched.
        out = run("move Steve 50 64 50", "inv Steve", "effects Steve", "pickup Steve diamond_helmet");
        assertTrue(out.contains("39 (head): diamond_helmet x1") && out.contains("effects: speed 1"), out);
        assertTrue(out.contains("picked up diamond_helmet x1"), out);
        // At 10,64,10 he is inside the region. Entering strips the helmet off slot 39 into his
        // inventory, removes the speed effect and cancels the pickup.
        out = run("move Steve 10 64 10", "inv Steve", "effects Steve", "pickup Steve diamond_helmet");
        assertTrue(out.contains("[Steve] [ItemBlocker] You cannot wear Diamond Helmet."), out);
        assertTrue(!out.contains("(head)") && out.contains("1: diamond_helmet x1"), out);
        assertTrue(out.contains("effects: none\ncancelled, on the ground: diamond_helmet x1"), out);
    }

    @Test
    void placeholdersInEditedMessages() throws Exception {
        restart(Set.of("PlaceholderAPI"), false);
        Path en = server.dataFolder().resolve("lang/en.yml");
        // Inserts `%player_name%` and `%player_world%` into the inventory-limit message.
        Files.writeString(en, Files.readString(en).replace("inventory-limit: \"{prefix}",
                "inventory-limit: \"{prefix}%player_name% in %player_world%: "));
        // The reload picks up the edited message. A pickup of 3 over the limit of 1 then triggers
        // it, with both placeholders expanded.
        String out = run("/ib reload", "/ib limit diamond inventory:1", "join Steve", "pickup Steve diamond x3");
        assertTrue(out.contains("[Steve] [ItemBlocker] Steve in world: You may carry at most 1 Diamond."), out);
    }

    @Test
    void paperArmourHookAndSpigotSchedulers() {
        // On the default server type, wearing a blocked helmet is refused and the helmet lands in
        // slot 0.
        String out = run("/ib block diamond_helmet actions:armor", "/ib limit diamond inventory:10", "join Steve",
                "set Steve head diamond_helmet", "inv Steve");
        assertTrue(out.contains("[Steve] [ItemBlocker] You cannot wear Diamond Helmet.\n0: diamond_helmet x1"), out);
        // The `true` flag restarts in Spigot mode with no other plug-ins.
        restart(Set.of(), true);
        // After the click, only 10 of the 20 diamonds remain, which matches the inventory limit.
        // The container scan still finds the helmet in the chest.
        out = run("join Steve", "set Steve 0 diamond x20", "click Steve 20", "inv Steve",
                "setblock world 1 64 1 chest diamond_helmet", "/ib scan containers actions:armor world:world");
        assertTrue(out.contains("0: diamond x10"), out);
        assertTrue(out.contains("chest at world 1 64 1: 1x Diamond Helmet"), out);
        // The Spigot start must log no warning or error.
        assertFalse(server.startup().contains("WARNING") || server.startup().contains("SEVERE"), server.startup());
    }
}
