/*
 * Checks that blocked actions are cancelled as the rules say: each player action with its own
 * message, actions without a player such as hoppers, dispensers, crafters, brewing, loot and
 * entity drops, rules limited by world or lifted by a bypass permission, the message cooldown, and
 * blocked enchantment levels and potion effects.
 */
package pl.zallerix.itemblocker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class EnforcementTest extends ServerTest {

    /**
     * Sets the message cooldown to 0 in config.yml and reloads, so that refusals in quick
     * succession each print their message.
     */
    private void noCooldown() throws Exception {
        Path config = server.dataFolder().resolve("config.yml");
        Files.writeString(config, Files.readString(config).replace("cooldown-ms: 1000", "cooldown-ms: 0"));
        run("/ib reload");
    }

    /**
     * Passes when the output holds this message to Steve as a whole line and a cancellation.
     */
    private void assertRefused(String message, String... lines) {
        String out = run(lines);
        assertTrue(out.contains("[Steve] [ItemBlocker] " + message + "\n") && out.contains("\ncancelled"), out);
    }

    @Test
    void refusesEachPlayerActionWithItsMessage() throws Exception {
        noCooldown();
        // The stone at 1 2 3 is broken with the sword, and the bedrock above it is left for the
        // break rule; the chest and the furnace each hold a sword.
        run("/ib block diamond_sword actions:crafting,pickup,drop,use,attack,break,smithing,trade,inventory",
                "/ib block tnt actions:place", "/ib block diamond_helmet actions:armor", "/ib block bedrock actions:break",
                "/ib block cake actions:use", "/ib block bow actions:attack", "join Steve",
                "setblock world 1 2 3 stone", "setblock world 1 3 3 bedrock", "setblock world 9 9 9 chest diamond_sword",
                "setblock world 8 9 9 furnace iron_ore;coal;diamond_sword");
        assertRefused("You cannot craft Diamond Sword.", "craft Steve diamond_sword");
        assertRefused("You cannot smith Diamond Sword.", "smith Steve diamond_sword");
        assertRefused("You cannot trade for Diamond Sword.", "trade Steve diamond_sword");
        assertRefused("You cannot pick up Diamond Sword.", "pickup Steve diamond_sword");
        assertRefused("You cannot drop Diamond Sword.", "give Steve diamond_sword", "drop Steve");
        assertRefused("You cannot use Diamond Sword.", "use Steve");
        assertRefused("You cannot attack with Diamond Sword.", "attack Steve zombie");
        assertRefused("You cannot break blocks with Diamond Sword.", "break Steve 1 2 3");
        // Each way of moving the sword between Steve's inventory and the chest is refused: a plain
        // click, a shift click, a number key swap and a drag.
        assertRefused("You cannot move Diamond Sword in or out of containers.", "open Steve 9 9 9", "click Steve 0 left");
        assertRefused("You cannot move Diamond Sword in or out of containers.", "click Steve 0 shift_left");
        assertRefused("You cannot move Diamond Sword in or out of containers.", "click Steve 1 number_key 0");
        assertRefused("You cannot move Diamond Sword in or out of containers.", "click Steve 54 left", "drag Steve 3 4");
        // After the refused drag the sword is still on the cursor, and putting it back into slot
        // 54 is allowed.
        assertTrue(run("click Steve 54 left").startsWith("place_all: slot 54 diamond_sword"));
        assertRefused("You cannot move Diamond Sword in or out of containers.", "open Steve 8 9 9", "click Steve 2 left");
        // With the chest closed and slot 1 held, only the bedrock rule can refuse the break.
        assertRefused("You cannot break Bedrock.", "close Steve", "hold Steve 1", "break Steve 1 3 3");
        assertRefused("You cannot place TNT.", "give Steve tnt", "place Steve 5 5 5");
        assertRefused("You cannot wear Diamond Helmet.", "give Steve diamond_helmet", "hold Steve 2", "use Steve");
        assertRefused("You cannot use Cake.", "give Steve cake", "hold Steve 3", "eat Steve");
        assertRefused("You cannot attack with Bow.", "give Steve bow", "hold Steve 4", "shoot Steve");
        // A shulker box holding the sword counts as carrying it, so the pickup is refused and the
        // box stays on the ground.
        assertTrue(run("pickup Steve shulker_box contents=stone,diamond_sword")
                .contains("You cannot pick up Diamond Sword.\ncancelled, on the ground: shulker_box"));
        // Moving the sword between slots of Steve's own inventory draws no message, and once it
        // has left the held slot the break of stone goes through.
        String own = run("hold Steve 0", "click Steve 36 left", "click Steve 10 left", "break Steve 1 2 3");
        assertTrue(own.contains("place_all: slot 10 diamond_sword") && !own.contains("[Steve]"), own);
    }

    @Test
    void refusesActionsWithoutPlayers() {
        // The emerald is blocked for every action without a player, the splash potion for brewing,
        // and Speed from level 2; a block is placed for each kind of transfer.
        run("/ib block emerald actions:hopper,dispense,crafter,loot,entity_drop", "/ib block splash_potion actions:brew",
                "/ib block potion speed level:2", "setblock world 1 1 1 chest emerald;stone", "setblock world 2 1 1 hopper",
                "setblock world 3 1 1 dispenser", "setblock world 4 1 1 crafter", "setblock world 5 1 1 brewing_stand");
        assertEquals("cancelled\n", run("hopper 1 1 1 2 1 1"));
        assertTrue(run("hopperpickup 2 1 1 emerald").startsWith("cancelled"));
        assertEquals("cancelled\n", run("dispense 3 1 1 emerald"));
        assertEquals("cancelled\n", run("crafter 4 1 1 emerald"));
        assertEquals("cancelled\n", run("brew 5 1 1 splash_potion"));
        // Strong swiftness gives Speed 2, which meets the level:2 potion rule, while plain
        // swiftness below is allowed.
        assertEquals("cancelled\n", run("brew 5 1 1 potion base=strong_swiftness"));
        // Loot and entity drops are not cancelled as a whole; only the emerald is taken out,
        // leaving the stone.
        assertEquals("loot left: stone x1\n", run("loot world 0 0 0 emerald;stone"));
        assertEquals("drops left: stone x1\n", run("kill zombie world 0 0 0 emerald;stone"));
        assertEquals("cancelled\n", run("entitydrop zombie emerald"));
        String allowed = run("dispense 3 1 1 stone", "brew 5 1 1 potion base=swiftness", "crafter 4 1 1 stone");
        assertTrue(!allowed.contains("cancelled"), allowed);
    }

    @Test
    void allowsWhereTheRuleDoesNotReachAndKeepsTheCooldown() {
        // Gold is blocked only in world_nether, where Alex joins, iron can be bypassed with
        // vip.iron, and the default cooldown stays in place for the apple.
        run("/ib block gold_ingot actions:pickup worlds:world_nether", "/ib block iron_ingot actions:pickup bypass:vip.iron",
                "/ib block apple actions:drop,use", "join Steve", "join Alex world_nether");
        assertTrue(run("pickup Steve gold_ingot").startsWith("picked up"));
        assertTrue(run("pickup Alex gold_ingot").contains("You cannot pick up Gold Ingot."));
        assertTrue(run("pickup Alex stone").startsWith("picked up"));
        assertTrue(run("pickup Steve iron_ingot").contains("You cannot pick up Iron Ingot."));
        assertTrue(run("perm Steve vip.iron true", "pickup Steve iron_ingot").contains("picked up"));
        String out = run("join Bob", "give Bob apple", "use Bob", "drop Bob");
        // Both actions are cancelled, but two pieces mean the cooldown let only one message
        // through.
        assertTrue(out.endsWith("cancelled\ncancelled\n") && out.split("You cannot").length == 2, out);
        // itemblocker.bypass.use lifts only the use block; the general itemblocker.bypass lifts
        // the drop as well.
        assertTrue(run("perm Bob itemblocker.bypass.use true", "use Bob").contains("Bob used apple"));
        assertTrue(run("perm Bob itemblocker.bypass true", "drop Bob").contains("dropped apple"));
    }

    @Test
    void refusesBlockedEnchantmentsAndEffects() throws Exception {
        noCooldown();
        run("/ib block enchantment sharpness level:3", "/ib block potion speed level:2", "join Steve",
                "give Steve iron_sword", "give Steve golden_sword ench=sharpness:5");
        // Sharpness 2 stays below the level:3 block, so the enchanting goes through even alongside
        // Unbreaking.
        assertTrue(run("enchant Steve unbreaking:1,sharpness:2").contains("enchanted: iron_sword"));
        assertRefused("You cannot apply Sharpness 3.", "enchant Steve sharpness:3");
        String anvil = run("anvil Steve iron_sword ench=sharpness:4");
        assertTrue(anvil.contains("You cannot apply Sharpness 4.") && anvil.endsWith("result: nothing\n"), anvil);
        assertTrue(run("anvil Steve enchanted_book stored=sharpness:3").endsWith("result: nothing\n"));
        assertTrue(run("anvil Steve iron_sword ench=sharpness:2").contains("result: iron_sword"));
        // Slot 1 holds the golden sword already at Sharpness 5, so using it is refused.
        assertTrue(run("hold Steve 1", "use Steve").contains("You cannot use Golden Sword with Sharpness 5."));
        assertTrue(run("effect Steve speed 1").contains("Steve has speed 1"));
        // After 30 ticks, raising Speed to level 2 is refused, and Steve keeps Speed 1.
        assertTrue(run("tick 30", "effect Steve speed 2").contains("The effect Speed 2 is not allowed.\ncancelled"));
        assertEquals("effects: speed 1\n", run("effects Steve"));
    }
}
