/*
 * Checks item limits and enchantment modes through simulated pickups, container clicks, joins and
 * inventory dumps. Inventory limits cap the total carried and stack limits cap each slot. A
 * refused pickup leaves the rest on the ground. Enchantment rules are applied when a player joins
 * or picks up an item, and confiscated items are listed by `/ib confiscated`.
 */
package pl.zallerix.itemblocker;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class LimitTest extends ServerTest {

    @Test
    void limitsPickupsContainerMovesAndInventory() {
        // 6 diamonds are given and 8 picked up against a limit of 10. 10 − 6 = 4 are accepted, and
        // 4 stay on the ground.
        String out = run("/ib limit diamond inventory:10", "/ib limit iron_ingot stack:16", "join Steve",
                "give Steve diamond x6", "pickup Steve diamond x8", "inv Steve");
        assertTrue(out.contains("[Steve] [ItemBlocker] You may carry at most 10 Diamond."), out);
        assertTrue(out.contains("cancelled, on the ground: diamond x4\n0: diamond x10"), out);
        // Already at 10, the next 3 are refused. The shift-click move of 20 diamonds out of the
        // chest is cancelled, so the chest keeps all 20.
        out = run("pickup Steve diamond x3", "setblock world 1 64 1 chest diamond x20", "open Steve 1 64 1",
                "click Steve 0 shift_left", "view Steve");
        assertTrue(out.contains("cancelled, on the ground: diamond x3"), out);
        assertTrue(out.contains("cancelled\n\"Chest\" (chest)\n0: diamond x20"), out);
        // 40 iron ingots in slot 1 exceed the stack limit of 16.
        run("close Steve", "set Steve 1 iron_ingot x40");
        // Dirt fills slots 2 to 34, leaving slot 35 as the only free slot.
        run(IntStream.range(2, 35).mapToObj(slot -> "set Steve " + slot + " dirt").toArray(String[]::new));
        // Opening and closing the chest triggers the stack check. The 40 ingots split into 16 in
        // slot 1 and 16 in slot 35, and the remaining 40 − 32 = 8 are dropped because no slot is
        // left.
        out = run("open Steve 1 64 1", "close Steve", "inv Steve");
        assertTrue(out.contains("dropped iron_ingot x8"), out);
        assertTrue(out.contains("1: iron_ingot x16") && out.contains("35: iron_ingot x16"), out);
    }

    @Test
    void inventoryAndStackLimitsTogether() {
        // 10 given plus 30 picked up against an inventory limit of 20 accepts 10 and leaves 20 on
        // the ground. The 20 held are split by the stack limit into 16 and 4.
        String out = run("/ib limit iron_ingot stack:16 inventory:20", "join Steve", "give Steve iron_ingot x10",
                "pickup Steve iron_ingot x30", "inv Steve");
        assertTrue(out.contains("cancelled, on the ground: iron_ingot x20\n0: iron_ingot x16\n1: iron_ingot x4"), out);
        // At the inventory limit, every further pickup is refused whole.
        out = run("pickup Steve iron_ingot x5");
        assertTrue(out.contains("cancelled, on the ground: iron_ingot x5"), out);
    }

    @Test
    void enchantmentModesFixTheInventory() {
        // Quitting and rejoining makes the plug-in check the inventory on join. Sharpness 5
        // against a block level of 4 in downgrade mode drops to 3. The mending bow is confiscated,
        // and the stored sharpness on the book is lowered the same way.
        run("/ib block enchantment sharpness level:4 mode:downgrade", "/ib block enchantment unbreaking mode:remove",
                "/ib block enchantment efficiency level:1 mode:downgrade", "/ib block enchantment mending mode:confiscate",
                "join Steve", "give Steve diamond_sword ench=sharpness:5", "give Steve bow ench=mending:1",
                "give Steve enchanted_book stored=sharpness:5", "quit Steve");
        String out = run("join Steve", "inv Steve");
        assertTrue(out.contains("[Steve] [ItemBlocker] Sharpness on your Diamond Sword was lowered to level 3."), out);
        assertTrue(out.contains("0: diamond_sword x1 [ench=sharpness:3]"), out);
        assertTrue(out.contains("enchanted_book x1 [stored=sharpness:3]") && !out.contains("bow"), out);
        // On the pickaxe, unbreaking is removed. Efficiency 2 against block level 1 is downgraded
        // and no longer shows, while fortune stays. The mending chestplate is confiscated, which
        // makes two stacks with the bow.
        out = run("pickup Steve iron_pickaxe ench=unbreaking:3,efficiency:2,fortune:1", "inv Steve",
                "pickup Steve diamond_chestplate ench=mending:1,protection:4", "inv Steve", "/ib confiscated");
        assertTrue(out.contains("iron_pickaxe x1 [ench=fortune:1]"), out);
        assertFalse(out.contains(": diamond_chestplate"), out);
        assertTrue(out.contains("[console] - Steve: 2 stacks"), out);
    }
}
