/*
 * Checks start-up and reload behaviour. On the first start, default files are created. A broken
 * `rules.yml` leaves the plug-in running, but changes are refused until a reload succeeds. Hooks
 * are logged only for the plug-ins present. Files from the old 1.x layout are migrated into
 * `rules.yml` with backups. Each `restart` reuses the same data folder, so files written between
 * restarts are what the next start reads.
 */
package pl.zallerix.itemblocker;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

    @Test
    void enablesAndReloadsBrokenRules() throws Exception {
        Path data = server.dataFolder();
        // The first start copies the config, the rules and the three bundled language files into
        // the data folder.
        for (String file : new String[] {"config.yml", "rules.yml", "lang/en.yml", "lang/pl.yml", "lang/it.yml"}) {
            assertTrue(Files.exists(data.resolve(file)), file);
        }
        assertFalse(server.startup().contains("Hooked"), server.startup());
        // With no rules, the API check reports pickup as allowed.
        String out = run("/ib help", "join Steve", "api check Steve pickup");
        assertTrue(out.contains("/ib block") && out.contains("allowed"), out);
        String good = Files.readString(data.resolve("rules.yml"));
        // An unclosed flow sequence makes the file invalid YAML.
        Files.writeString(data.resolve("rules.yml"), "presets: [x\n");
        restart(Set.of(), false);
        assertTrue(server.startup().contains("SEVERE: Could not load rules.yml"), server.startup());
        out = run("/ib list", "/ib block tnt");
        // The default preset is still listed, but saving a new rule is refused while `rules.yml`
        // is in a failed state.
        assertTrue(out.contains("- default:") && out.contains("Could not save: rules.yml failed to load"), out);
        Files.writeString(data.resolve("rules.yml"), good);
        // Restoring the good file and reloading clears that state, so blocking works again.
        out = run("/ib reload", "/ib block tnt");
        assertTrue(out.contains("Reloaded the configuration") && out.contains("Blocked TNT in preset default"), out);
        // A failed reload keeps the rules loaded before it, and TNT is still listed.
        Files.writeString(data.resolve("rules.yml"), "presets: [x\n");
        out = run("/ib reload", "/ib list items");
        assertTrue(out.contains("Reload failed: rules.yml is not valid YAML") && out.contains("- TNT: all actions"), out);
    }

    @Test
    void hooksIntoPresentPlugins() {
        restart(Set.of("WorldGuard", "PlaceholderAPI"), false);
        String start = server.startup();
        assertTrue(start.contains("Hooked into WorldGuard") && start.contains("Hooked into PlaceholderAPI"), start);
        // In Spigot mode with only PlaceholderAPI present, WorldGuard must not appear at all.
        restart(Set.of("PlaceholderAPI"), true);
        start = server.startup();
        assertTrue(start.contains("Hooked into PlaceholderAPI") && !start.contains("WorldGuard"), start);
    }

    @Test
    void migratesLegacyFiles() throws Exception {
        Path data = server.dataFolder();
        Files.delete(data.resolve("rules.yml"));
        // Old layout: item rules given as a list, as a map with a world whitelist, and an unknown
        // item name. Enchantments are given by level, and potions as a plain list.
        Files.writeString(data.resolve("blocked-items.yml"), "default:\n  reason: old\n  items:\n    tnt: [place, use]\n"
                + "    elytra: {actions: [armor], worlds: {mode: whitelist, list: [world_nether]}}\n"
                + "    nothing_here: all\n  enchantments: {sharpness: 4}\n  potions: [strength]\n");
        // A second preset whose name has a space and capitals.
        Files.writeString(data.resolve("presets.yml"), "presets:\n  My PvP:\n    worlds: [world]\n    items:\n"
                + "      totem_of_undying: all\n");
        // An old config with nested `bypass` flags, plus a legacy `languages` folder.
        Files.writeString(data.resolve("config.yml"), "language: pl\nmessages: {cooldown-ms: 2500}\n"
                + "bypass: {enabled: false, per-action: {enabled: false}}\n");
        Files.createDirectories(data.resolve("languages"));
        Files.writeString(data.resolve("languages/en.yml"), "x: y\n");
        restart(Set.of(), false);
        String start = server.startup();
        // The unknown item is skipped with a message. "My PvP" becomes `my-pvp`, and default and
        // my-pvp count as 2 presets.
        assertTrue(start.contains("Skipping unknown item 'nothing_here'") && start.contains("to 'my-pvp'")
                && start.contains("Migrated 2 presets. The old files are in backup-1.x"), start);
        for (String file : new String[] {"blocked-items.yml", "presets.yml", "config.yml", "languages/en.yml"}) {
            assertTrue(Files.exists(data.resolve("backup-1.x/" + file)), file);
        }
        assertFalse(Files.exists(data.resolve("blocked-items.yml")) || Files.exists(data.resolve("presets.yml")));
        String config = Files.readString(data.resolve("config.yml"));
        // The new config keeps `cooldown-ms`, flattens the nested per-action flag to `false` and
        // adds `cooldown-seconds: 60`.
        assertTrue(config.contains("config-version: 2") && config.contains("cooldown-ms: 2500")
                && config.contains("per-action: false") && config.contains("cooldown-seconds: 60"), config);
        String out = run("/ib list", "/ib list items", "/ib list enchantments in:default", "/ib list potions in:default");
        // The lists are in Polish because the migrated language is `pl`. Default counts 2 items
        // (TNT and Elytra, without the skipped one), 1 enchantment and 1 potion. Strength from the
        // plain list is blocked from level 1.
        assertTrue(out.contains("- default: przedmioty: 2, zaklęcia: 1, mikstury: 1") && out.contains("- my-pvp:")
                && out.contains("- Elytra: armor, światy: world_nether") && out.contains("- TNT: use, place")
                && out.contains("- Totem of Undying: wszystkie akcje") && out.contains("Sharpness od poziomu 4")
                && out.contains("Strength od poziomu 1"), out);
    }

    @Test
    void brokenLegacyFileIsLeftInPlace() throws Exception {
        Path data = server.dataFolder();
        Files.delete(data.resolve("rules.yml"));
        // A legacy file that is invalid YAML.
        Files.writeString(data.resolve("blocked-items.yml"), "default: [x\n");
        restart(Set.of(), false);
        // Migration fails and leaves the old file in place without a backup. The plug-in still
        // starts with a default preset.
        assertTrue(server.startup().contains("Could not migrate the ItemBlocker 1.x files"), server.startup());
        assertTrue(Files.exists(data.resolve("blocked-items.yml")) && !Files.exists(data.resolve("backup-1.x")));
        assertTrue(run("/ib list").contains("- default:"));
        Files.writeString(data.resolve("blocked-items.yml"), "default:\n  items:\n    tnt: all\n");
        // Once the old file is valid, the next start migrates it, although the previous start ran
        // with rules already loaded.
        restart(Set.of(), false);
        assertTrue(server.startup().contains("Migrated 1 presets. The old files are in backup-1.x"), server.startup());
        assertTrue(run("/ib list items").contains("- TNT: all actions"));
        // A rules.yml that holds rules is never overwritten by a 1.x file put beside it.
        Files.writeString(data.resolve("blocked-items.yml"), "default:\n  items:\n    apple: all\n");
        restart(Set.of(), false);
        // No migration runs, and the TNT rule stays.
        assertFalse(server.startup().contains("Migrating"), server.startup());
        assertTrue(run("/ib list items").contains("- TNT: all actions"));
    }
}
