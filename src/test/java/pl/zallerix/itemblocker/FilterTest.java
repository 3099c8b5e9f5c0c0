/*
 * Checks through console scripts whether a pickup or a drop is cancelled by rules that match on
 * item name or attached data, by allowed-item exceptions, and by bypass permission nodes. Each
 * test sends `/ib` commands and simulated player actions with `run`. It then uses `has` to check
 * that every expected fragment appears in the combined output.
 */
package pl.zallerix.itemblocker;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class FilterTest extends ServerTest {

    @Test
    void filtersByNameAndDataRefusePickup() {
        // The name filter also matches "a magic sword!", where the case differs and other text
        // surrounds "Magic Sword". "Plain" passes. The data filter matches only the exact
        // `nexo:id=ruby` value, so the opal stick is picked up.
        has(run("/ib filter add named name:\"Magic Sword\" actions:pickup", "/ib filter add ruby data:nexo:id=ruby actions:pickup",
                "join Steve", "pickup Steve iron_sword name=\"a magic sword!\"", "pickup Steve iron_sword name=\"Plain\"",
                "pickup Steve stick data=nexo:id=ruby", "pickup Steve stick data=nexo:id=opal"),
                "[Steve] [ItemBlocker] You cannot pick up a magic sword!", "cancelled, on the ground: iron_sword x1 \"a magic",
                "picked up iron_sword x1 \"Plain\"", "cancelled, on the ground: stick x1 [data=nexo:id=ruby]",
                "picked up stick x1 [data=nexo:id=opal]");
    }

    @Test
    void allowedItemPassesItsGroup() {
        // The wildcard group `*_sword` covers both swords. The allow entry exempts
        // `netherite_sword`, so only the diamond sword drop is cancelled.
        has(run("/ib group add *_sword actions:drop", "/ib allow add netherite_sword", "join Steve",
                "set Steve 0 netherite_sword", "drop Steve", "set Steve 0 diamond_sword", "drop Steve"),
                "dropped netherite_sword", "You cannot drop Diamond Sword.\ncancelled");
    }

    @Test
    void bypassNodes() throws Exception {
        // Being an operator does not bypass a rule: the elytra drop stays cancelled until the
        // preset node `itemblocker.bypass.preset.pvp` is granted. TNT needs its own `vip.tnt`
        // node. After that node is unset, the general `itemblocker.bypass` node lets the drop
        // through.
        has(run("/ib block tnt actions:drop bypass:vip.tnt", "/ib preset create pvp", "/ib block elytra actions:drop in:pvp",
                "join Steve", "op Steve", "set Steve 0 elytra", "drop Steve", "perm Steve itemblocker.bypass.preset.pvp true",
                "drop Steve", "set Steve 0 tnt", "drop Steve", "perm Steve vip.tnt true", "drop Steve",
                "perm Steve vip.tnt unset", "set Steve 0 tnt", "perm Steve itemblocker.bypass true", "drop Steve"),
                "cancelled\nSteve itemblocker.bypass.preset.pvp", "pvp = true\ndropped elytra", "cancelled\nSteve vip.tnt",
                "vip.tnt = true\ndropped tnt", "bypass = true\ndropped tnt");
        // `replaceFirst` changes only the first `enabled: true` line in `config.yml`.
        Path config = server.dataFolder().resolve("config.yml");
        Files.writeString(config, Files.readString(config).replaceFirst("enabled: true", "enabled: false"));
        // After the reload, the expected output shows the TNT drop cancelled again. Only the
        // per-action node `itemblocker.bypass.drop` then lets it through.
        has(run("/ib reload", "set Steve 0 tnt", "drop Steve", "perm Steve itemblocker.bypass.drop true", "drop Steve"),
                "cancelled\nSteve itemblocker.bypass.drop", "drop = true\ndropped tnt");
    }
}
