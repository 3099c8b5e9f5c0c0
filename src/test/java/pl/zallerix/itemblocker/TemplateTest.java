/*
 * Each test passes a script of console commands to run, inherited from ServerTest, and asserts
 * that the console text it returns contains every expected line. The scripts cover three areas:
 * presets made from templates, listing each category of a preset, and blocking enchantments with a
 * mode. An expected string containing "\n[console]" requires those two lines to be adjacent in the
 * output. A "tab console" step asks for tab completions, which come back as a "completions:" line.
 */
package pl.zallerix.itemblocker;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TemplateTest extends ServerTest {

    @Test
    void createsPresetsFromTemplates() {
        // The bare template line lists the three templates, and the repeated pvp line hits the
        // preset just created. as:Hard_Core yields a preset stored as hard_core, and as:default
        // collides with the existing default preset.
        String out = run("/ib template", "/ib template pvp", "/ib template pvp", "/ib template lifesteal as:Hard_Core",
                "/ib template survival as:default", "/ib template nope", "/ib list", "tab console /ib template ");
        for (String line : new String[] {"- lifesteal: Lifesteal", "- pvp: Fair fights", "- survival: Keeps",
                "Created preset pvp from template pvp.", "A preset called pvp already exists.",
                "Created preset hard_core from template lifesteal.", "A preset called default already exists.",
                "Unknown template: nope. Templates: lifesteal, pvp, survival", "- hard_core: 2 items, 0 enchantments",
                "- pvp: 2 items, 2 enchantments, 1 potions", "completions: lifesteal, pvp, survival"}) {
            assertTrue(out.contains(line), line + "\n" + out);
        }
    }

    @Test
    void listsEveryCategory() {
        // This setup script's output is not checked. It creates preset pvp and blocks Speed from
        // level 2 in default, which the potions lines below expect.
        run("/ib template pvp", "/ib block potion speed level:2");
        String out = run("/ib list items", "/ib list limits in:pvp", "/ib list enchantments in:pvp",
                "/ib list potions", "/ib list bogus", "/ib list items in:nope", "tab console /ib list ");
        for (String line : new String[] {"Blocked items in default:\n[console]   (none)",
                "Blocked items in pvp:\n[console] - Elytra: armor in all worlds\n[console] - End Crystal: use, place",
                "- Golden Apple: stack 8, inventory no limit\n[console] - Totem of Undying: stack no limit, inventory 1",
                "- Protection from level 4 (downgrade)\n[console] - Sharpness from level 5 (downgrade)",
                "Blocked potion effects in default:\n[console] - Speed from level 2",
                "Blocked potion effects in pvp:\n[console] - Strength from level 2",
                "Usage: /ib list [items|limits|enchantments|potions]", "Unknown preset: nope",
                "completions: items, limits, enchantments, potions"}) {
            assertTrue(out.contains(line), line + "\n" + out);
        }
        // Only pvp's limits were asked for, so no limits header for default may appear.
        assertTrue(!out.contains("Item limits in default"), out);
    }

    @Test
    void blocksEnchantmentsWithModes() {
        // Both the mixed-case mode Remove and the minecraft: prefix are accepted. With no level:
        // argument the block starts at level 1, as the listed Protection line shows.
        String out = run("/ib block enchantment Sharpness level:3 mode:downgrade",
                "/ib block enchantment minecraft:protection mode:Remove", "/ib block enchantment efficiency mode:explode",
                "/ib block enchantment nothing", "/ib list enchantments", "tab console /ib block enchantment sharpness mode:");
        for (String line : new String[] {"Blocked Sharpness from level 3 (downgrade) in preset default.",
                "Unknown mode: explode. Use block, downgrade, remove or confiscate.", "Unknown enchantment: nothing",
                "- Protection from level 1 (remove)\n[console] - Sharpness from level 3 (downgrade)",
                "completions: mode:block, mode:downgrade, mode:remove, mode:confiscate"}) {
            assertTrue(out.contains(line), line + "\n" + out);
        }
        assertTrue(!out.contains("Efficiency"), out);
    }
}
