/*
 * Drives the chest menus through simulated clicks, chat replies and view dumps, then checks both
 * the rendered slots and the saved `rules.yml`. Each click lands on whatever menu the previous
 * step left open, so the order of the clicks inside a `run` is the navigation path. Changing a
 * slot layout breaks every later step of the same test. The three tests cover the item rule
 * editor, the other rule kinds with preset settings, and creating, templating and deleting
 * presets.
 */
package pl.zallerix.itemblocker;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GuiTest extends ServerTest {

    @BeforeEach
    void joinOp() {
        // Steve gets operator rights so he can open the menu. Alex stays a plain player for the
        // permission check.
        run("join Steve", "op Steve", "join Alex");
    }

    @Test
    void itemsPagePickerSearchRuleEditorAndRemoval() throws IOException {
        // The console has no inventory, so the menu command is refused before any permission
        // check.
        assertTrue(run("/ib gui").contains("Only players can do that."));
        // A player without permission gets the refusal, and no menu is opened.
        String out = run("as Alex /ib gui");
        assertTrue(out.contains("You do not have permission") && !out.contains("opened"), out);

        out = run("as Steve /ib gui", "view Steve");
        assertTrue(out.contains("[Steve] opened \"ItemBlocker presets\"")
                && out.contains("0: enchanted_book x1 \"default\"") && out.contains("9: writable_book x1 \"New preset\""), out);
        // Slot 0 of the preset list is the default preset. The default preset has no delete
        // button, which is checked here.
        out = run("click Steve 0", "view Steve");
        assertTrue(out.contains("opened \"Preset default\"") && out.contains("10: diamond_sword x1 \"Items\" | Entries: 0")
                && !out.contains("Delete preset"), out);
        // Slot 10 opens the preset's item list. Slot 49 there opens the item picker, whose list is
        // paged with an arrow at 50.
        out = run("click Steve 10", "click Steve 49", "view Steve");
        assertTrue(out.contains("opened \"Pick an item\"") && out.contains("0: acacia_boat x1 | Click to pick")
                && out.contains("50: arrow x1 \"Next page\""), out);
        // Slot 49 in the picker is the search button. It closes the menu and waits for a chat
        // reply.
        out = run("click Steve 49");
        assertTrue(out.contains("[Steve] [ItemBlocker] Type a part of the item name in the chat")
                && out.contains("closed \"Pick an item\""), out);
        // The reply "diamond sw" narrows the picker to `diamond_sword` alone, and `!contains("1:
        // ")` proves that slot 1 is empty. The absence of `"<Steve>"` shows that the reply was
        // consumed rather than broadcast as chat.
        out = run("chat Steve diamond sw", "view Steve");
        assertTrue(out.contains("49: spyglass x1 \"Search: diamond sw\"") && out.contains("0: diamond_sword x1")
                && !out.contains("1: ") && !out.contains("<Steve>"), out);

        // Picking the sword opens its rule editor, where each of slots 9, 11 and 12 toggles an
        // action. Clicking 11 twice leaves drop allowed, so the actions end as crafting and use.
        // The four clicks on 35 with different buttons end at an inventory limit of 15. Shift-left
        // on 33 leaves the stack limit at no limit.
        out = run("click Steve 0", "click Steve 9", "click Steve 11", "click Steve 11", "click Steve 12",
                "click Steve 35 shift_left", "click Steve 35", "click Steve 35 right", "click Steve 35 right",
                "click Steve 33 shift_left", "view Steve");
        assertTrue(out.contains("opened \"Diamond Sword in default\"")
                && out.contains("4: diamond_sword x1 | Actions: crafting, use | Worlds: all worlds | Stack limit: no limit | Inventory limit: 15")
                && out.contains("9: red_dye x1 \"crafting\" | Blocked") && out.contains("11: lime_dye x1 \"drop\" | Allowed")
                && out.contains("35: chest x1 \"Inventory limit: 15\""), out);
        // Each menu change is written to `rules.yml` at once, without a save step.
        String yml = rules();
        assertTrue(yml.contains("diamond_sword:\n        actions:\n        - crafting\n        - use")
                && yml.contains("inventory: 15"), yml);

        // Slot 29 opens the world picker, where slot 1 selects `world_nether`. Slot 45 twice goes
        // back to the item list, and the rule now shows that world.
        out = run("click Steve 29", "click Steve 1", "click Steve 45", "click Steve 45", "view Steve");
        assertTrue(out.contains("opened \"Worlds\"") && out.contains("opened \"Items of default\"")
                && out.contains("0: diamond_sword x1 | Actions: crafting, use | Worlds: world_nether"), out);
        // Shift-right on a list entry deletes the whole rule, both in the menu and in the file.
        out = run("click Steve 0 shift_right", "view Steve");
        assertFalse(out.contains("diamond_sword"), out);
        assertFalse(rules().contains("diamond_sword"), rules());

        // the last action cleared drops the rule; Remove clears the limits too
        out = run("/ib block tnt actions:place", "/ib limit tnt stack:8", "click Steve 45", "click Steve 10",
                "click Steve 0", "click Steve 13", "view Steve");
        // The rule stays listed because its stack limit of 8 remains, although slot 13 cleared its
        // last action. `items: {}` shows that the action rule is already gone from the file.
        assertTrue(out.contains("4: tnt x1 | Actions: no actions | Worlds: all worlds | Stack limit: 8"), out);
        assertTrue(rules().contains("items: {}"), rules());
        out = run("click Steve 49", "view Steve");
        assertTrue(out.contains("opened \"Items of default\"") && !out.contains("0: tnt"), out);
        assertTrue(rules().contains("limits: {}"), rules());
    }

    @Test
    void groupsFiltersAllowedLevelsAndSettings() throws IOException {
        // The named sword goes into Steve's first hotbar slot and the TNT into the next one. Later
        // clicks pick them from there.
        run("give Steve diamond_sword name=\"Magic Sword!\"", "give Steve tnt", "as Steve /ib gui", "click Steve 0");
        // Slot 11 opens the group list, and 49 asks for a pattern. "[bad" is rejected as an
        // invalid pattern, and the group list reopens.
        String out = run("click Steve 11", "click Steve 49", "chat Steve [bad");
        assertTrue(out.contains("Invalid pattern: [bad") && out.contains("opened \"Groups of default\""), out);
        // The group editor has no limit buttons, so "Stack limit" is absent.
        out = run("click Steve 49", "chat Steve #swords", "click Steve 9", "view Steve");
        assertTrue(out.contains("opened \"Group #swords\"") && out.contains("9: lime_dye x1 \"crafting\"")
                && out.contains("10: red_dye x1 \"pickup\"") && !out.contains("Stack limit"), out);
        // The key is quoted because an unquoted `#` would start a YAML comment.
        assertTrue(rules().contains("'#swords':\n        actions:\n        - pickup"), rules());

        // Slot 12 opens the filter list. Slot 81 lies past the 54 menu slots, in Steve's own
        // inventory, and holds the given sword. Picking it creates a filter that matches its type
        // and name. The filter is named `magic-sword`, derived from "Magic Sword!".
        out = run("click Steve 45", "click Steve 45", "click Steve 12", "click Steve 81", "view Steve");
        assertTrue(out.contains("opened \"Filter magic-sword\"") && out.contains("Matches: type=diamond_sword, name=Magic Sword!")
                && out.contains("38: name_tag x1 \"Name: Magic Sword!\""), out);
        // Slot 37 with "none" clears the type criterion. Clearing the name with 38 as well is
        // refused, because it would leave the filter with no criterion.
        out = run("click Steve 37", "chat Steve none", "click Steve 38", "chat Steve none", "view Steve");
        assertTrue(out.contains("A filter needs at least one criterion.") && out.contains("Matches: name=Magic Sword!"), out);
        // Slot 40 asks for custom model data. A non-number reply is rejected.
        out = run("click Steve 40", "chat Steve abc");
        assertTrue(out.contains("Invalid custom model data: abc"), out);
        assertTrue(rules().contains("magic-sword:\n        name: Magic Sword!\n        actions: all"), rules());

        // Slot 13 opens the allowed list, and 82 (Steve's second hotbar slot) adds the TNT. Slot
        // 49 then opens the picker and 49 there starts a search. The reply "bedrock" and slot 0
        // add bedrock.
        out = run("click Steve 45", "click Steve 45", "click Steve 13", "click Steve 82", "click Steve 49",
                "click Steve 49", "chat Steve bedrock", "click Steve 0", "view Steve");
        assertTrue(out.contains("opened \"Allowed in default\"") && out.contains("0: bedrock x1 | Allowed")
                && out.contains("1: tnt x1 | Allowed"), out);
        // A plain click on an allowed entry removes it.
        out = run("click Steve 1", "view Steve");
        assertFalse(out.contains("tnt"), out);
        assertTrue(rules().contains("allowed:\n    - bedrock"), rules());

        // Slot 14 opens the enchantment list. Two clicks on Aqua Affinity block it from level 2,
        // and shift-left switches its mode to downgrade. Shift-left on Bane of Arthropods, which
        // has no level set, leaves the mode at block.
        out = run("click Steve 45", "click Steve 14", "click Steve 0", "click Steve 0", "click Steve 0 shift_left",
                "click Steve 1 shift_left", "view Steve");
        assertTrue(out.contains("0: enchanted_book x1 \"Aqua Affinity\" | Blocked from level: 2 | Mode: downgrade")
                && out.contains("1: enchanted_book x1 \"Bane of Arthropods\" | Blocked from level: not blocked | Mode: block"), out);
        assertTrue(rules().contains("aqua_affinity:\n        level: 2\n        mode: downgrade"), rules());
        // Two right clicks lower level 2 back to not blocked.
        out = run("click Steve 0 right", "click Steve 0 right", "view Steve");
        assertTrue(out.contains("\"Aqua Affinity\" | Blocked from level: not blocked"), out);
        // Slot 15 opens the potion effect list. One left and one shift-left click on Conduit Power
        // end at a block level of 2.
        out = run("click Steve 45", "click Steve 15", "click Steve 3", "click Steve 3 shift_left", "view Steve");
        assertTrue(out.contains("3: potion x1 \"Conduit Power\" | Blocked from level: 2"), out);

        // While the description prompt waits, the `/itemblocker cancel` command is taken as the
        // answer instead of failing as unknown. The description stays unset.
        out = run("click Steve 45", "click Steve 16", "click Steve 10", "as Steve /itemblocker cancel", "view Steve");
        assertTrue(out.contains("Type the description") && out.contains("[Steve] [ItemBlocker] Cancelled.")
                && !out.contains("Unknown command")
                && out.contains("opened \"Settings of default\"") && out.contains("10: book x1 \"Description: none\""), out);
        // The chat word "cancel" also aborts a prompt. The second prompt then stores the reason.
        out = run("click Steve 12", "chat Steve cancel", "click Steve 12", "chat Steve No swords here", "view Steve");
        assertTrue(out.contains("Cancelled.") && out.contains("12: paper x1 \"Reason: No swords here\""), out);
        // Slot 14 of the settings opens the world picker, with every world unselected.
        out = run("click Steve 14", "view Steve");
        assertTrue(out.contains("opened \"Worlds\"") && out.contains("0: gray_dye x1 \"world\" | Not selected")
                && out.contains("2: gray_dye x1 \"world_the_end\""), out);
        // Selecting `world_the_end` twice toggles it back off, so only `world` is kept.
        out = run("click Steve 0", "click Steve 2", "click Steve 2", "view Steve");
        assertTrue(out.contains("0: grass_block x1 \"world\" | Selected") && out.contains("2: gray_dye x1 \"world_the_end\""), out);
        out = run("click Steve 45", "view Steve");
        assertTrue(out.contains("14: filled_map x1 \"Worlds: world\""), out);
        String yml = rules();
        assertTrue(yml.contains("reason: No swords here\n    worlds:\n    - world\n"), yml);
        // Slot 49 in the world picker clears the selection, which is saved as `worlds: all`.
        run("click Steve 14", "click Steve 49");
        assertTrue(rules().contains("reason: No swords here\n    worlds: all"), rules());
    }

    @Test
    void presetsListCreateTemplatesAndDelete() throws IOException {
        run("as Steve /ib gui");
        // Slot 9 of the preset list asks for a name. An invalid name returns to the preset list
        // without creating anything.
        String out = run("click Steve 9", "chat Steve bad name!");
        assertTrue(out.contains("Type the name of the new preset") && out.contains("Invalid preset name: bad name!")
                && out.contains("opened \"ItemBlocker presets\""), out);
        out = run("click Steve 9", "chat Steve default");
        assertTrue(out.contains("A preset called default already exists."), out);
        // "Arena" is stored as `arena`, and the new preset's page has a delete button at 26.
        out = run("click Steve 9", "chat Steve Arena", "view Steve");
        assertTrue(out.contains("opened \"Preset arena\"") && out.contains("26: lava_bucket x1 \"Delete preset\""), out);
        assertTrue(rules().contains("  arena:"), rules());
        // Plain left and right clicks on delete do nothing, and the preset is kept. Only
        // shift-right deletes it.
        out = run("click Steve 26", "click Steve 26 right", "view Steve");
        assertFalse(out.contains("opened"), out);
        assertTrue(rules().contains("  arena:"), rules());
        out = run("click Steve 26 shift_right", "view Steve");
        assertTrue(out.contains("opened \"ItemBlocker presets\"") && !out.contains("arena"), out);
        assertFalse(rules().contains("arena"), rules());

        // Slot 10 of the preset list opens the templates.
        out = run("click Steve 10", "view Steve");
        assertTrue(out.contains("opened \"Preset templates\"") && out.contains("10: totem_of_undying x1 \"lifesteal\"")
                && out.contains("11: diamond_sword x1 \"pvp\"") && out.contains("12: grass_block x1 \"survival\""), out);
        // Choosing a template creates a preset of the same name and opens it. Its potion effect
        // list already holds one entry.
        out = run("click Steve 10", "view Steve");
        assertTrue(out.contains("Created preset lifesteal from template lifesteal.") && out.contains("opened \"Preset lifesteal\"")
                && out.contains("15: potion x1 \"Potion effects\" | Entries: 1"), out);
        // Slot 18 goes back. Choosing the same template again is refused, because the preset name
        // is taken.
        out = run("click Steve 18", "click Steve 10", "click Steve 10");
        assertTrue(out.contains("A preset called lifesteal already exists.") && !out.contains("Created"), out);
        out = run("click Steve 18", "view Steve");
        assertTrue(out.contains("1: book x1 \"lifesteal\" | Lifesteal with fewer ways to heal"), out);
        // Slot 13 of the preset list closes the menu, so the view falls back to Steve's own
        // inventory.
        out = run("click Steve 13", "view Steve");
        assertTrue(out.contains("closed \"ItemBlocker presets\"") && out.contains("Steve's own inventory"), out);
    }
}
