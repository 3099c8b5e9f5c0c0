/*
 * Runs the /ib commands from the console and as a player on the shared test server, checking their
 * replies, tab completions and what ends up in the rules file. The tests cover blocking items,
 * enchantments and potions, editing rules, limits, filters, groups, the allowed list, showing and
 * unblocking items, and managing presets. Each test also runs into refusals: missing permissions,
 * usage errors and invalid options.
 */
package pl.zallerix.itemblocker;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class CommandTest extends ServerTest {

    @Test
    void helpListsWhatTheSenderMayUse() {
        has(run("/ib help"), "/ib block <item|hand>", "/ib block enchantment", "/ib reload");
        // Steve is granted only itemblocker.potion here, and the help and completions he gets must
        // leave out edit and reload.
        String out = run("join Steve", "perm Steve itemblocker.potion true", "as Steve /ib help", "as Steve /ib zap",
                "tab Steve /ib ", "tab Steve /ib edit ");
        // The second completion request, after edit, gets nothing.
        has(out, "/ib block potion <name>", "/ib unblock", "Unknown command. Type /ib help",
                "completions: help, block, unblock\ncompletions: none");
        assertFalse(out.contains("/ib edit") || out.contains("/ib reload"), out);
    }

    @Test
    void blocksItemsWithOptions() throws Exception {
        // One batch covers a full block with options, blocking into another preset, hand from the
        // console and each kind of refused option; the last command asks for completions of a
        // partly typed action list.
        has(run("/ib block diamond_sword actions:pickup,drop worlds:world bypass:vip.sword", "/ib preset create pvp",
                "/ib block elytra in:pvp", "/ib block hand", "/ib block stone actions:fly", "/ib block stone in:nope",
                "/ib block stone colour:red", "/ib block", "tab console /ib block diamond_sword actions:pickup,d"),
                "Blocked Diamond Sword in preset default: pickup, drop in world.", "Blocked Elytra in preset pvp",
                "Only players can do that.", "Unknown action: fly", "Unknown preset: nope",
                "Unknown or repeated option: colour:red", "Usage: /ib block <item|hand|enchantment|potion>",
                "completions: actions:pickup,drop, actions:pickup,dispense");
        // The bypass option is saved as bypass-permission in the rules file.
        has(rules(), "bypass-permission: vip.sword", "elytra:");
        // Steve is refused until he is made an operator; then hand blocks the TNT he holds, for
        // place only.
        has(run("join Steve", "give Steve tnt", "as Steve /ib block hand", "op Steve", "as Steve /ib block hand actions:place"),
                "[Steve] [ItemBlocker] You do not have permission", "Blocked TNT in preset default: place in all worlds.");
    }

    @Test
    void blocksShowsAndUnblocksEnchantmentsAndPotions() {
        // Level 0 is rejected, and mode:downgrade appears both in the reply and in show.
        has(run("/ib block enchantment sharpness level:3 mode:downgrade", "/ib block potion strength level:2",
                "/ib show enchantment sharpness", "/ib show potion strength", "/ib block enchantment sharpness level:0",
                "/ib block enchantment sharpness mode:zap", "/ib block enchantment zzz", "/ib block potion",
                "tab console /ib block enchantment sha"),
                "Blocked Sharpness from level 3 (downgrade) in preset default.", "Blocked Strength from level 2",
                "- default: from level 3 (downgrade) in all worlds", "- default: from level 2 in all worlds",
                "Invalid level: 0", "Unknown mode: zap", "Unknown enchantment: zzz", "Usage: /ib block",
                "completions: sharpness");
        // With only itemblocker.enchantment, Steve may unblock the enchantment but not the potion;
        // the second console unblock of Strength finds nothing left to remove.
        has(run("join Steve", "perm Steve itemblocker.enchantment true", "as Steve /ib unblock enchantment sharpness",
                "as Steve /ib unblock potion strength", "/ib unblock potion strength", "/ib unblock potion strength",
                "/ib show potion strength", "/ib unblock enchantment sharpness"),
                "[Steve] [ItemBlocker] Unblocked Sharpness", "[Steve] [ItemBlocker] You do not have permission",
                "[console] [ItemBlocker] Unblocked Strength", "Strength is not blocked in preset default.",
                "No preset blocks it.", "Sharpness is not blocked");
    }

    @Test
    void editsARule() throws Exception {
        // Edit replaces the actions and worlds, and bypass:none drops the bypass permission; a
        // bare edit with no options gives usage.
        has(run("/ib block diamond_sword actions:pickup bypass:vip.sword",
                "/ib edit diamond_sword actions:drop,use worlds:world_nether bypass:none", "/ib edit diamond_sword",
                "/ib edit stone actions:drop", "join Steve", "as Steve /ib edit diamond_sword actions:all",
                "tab console /ib edit diamond_sword wor"),
                "Updated Diamond Sword in preset default: drop, use in world_nether.", "Usage: /ib edit <item|hand>",
                "Stone is not blocked in preset default.", "[Steve] [ItemBlocker] You do not have permission",
                "completions: worlds:\n");
        assertFalse(rules().contains("vip.sword"));
    }

    @Test
    void setsAndRemovesLimits() {
        // Clearing stack and then inventory one at a time leaves no limits, which is reported as
        // removing them; a limit of 0 is rejected.
        has(run("/ib limit ender_pearl stack:4 inventory:8", "/ib limit ender_pearl stack:none", "/ib show ender_pearl",
                "/ib limit ender_pearl inventory:none", "/ib limit ender_pearl", "/ib limit ender_pearl stack:0",
                "tab console /ib limit ender_pearl stack:"),
                "Limits of Ender Pearl in preset default: stack 4, inventory 8.", "stack no limit, inventory 8.",
                "- default: stack no limit, inventory 8", "Removed the limits of Ender Pearl",
                "Usage: /ib limit <item|hand>", "Invalid limit: 0", "completions: stack:none, stack:1, stack:4");
    }

    @Test
    void addsFiltersFromHandAndOptions() {
        // The hand filter takes type, name, custom model data and the custom data entry from the
        // held sword; the id Named is saved and removed as named.
        has(run("join Steve", "op Steve", "give Steve diamond_sword name=\"Excalibur\" model=7 data=nexo:id=ruby",
                "as Steve /ib filter add excal hand actions:pickup", "/ib filter add Named name:\"Magic Sword\" type:stick",
                "/ib filter add empty", "/ib filter add bad!id name:x", "/ib filter add m model:abc", "/ib filter list",
                "/ib filter remove named", "/ib filter remove named", "tab console /ib filter remove "),
                "Saved filter excal in preset default: type=diamond_sword, name=Excalibur, model=7, data=nexo:id=ruby, pickup",
                "Saved filter named in preset default: type=stick, name=Magic Sword, all actions",
                "A filter needs at least one criterion.", "Invalid filter id: bad!id", "Invalid custom model data: abc",
                "- named: type=stick", "Removed filter named", "Preset default has no filter named.",
                "completions: excal\n");
    }

    @Test
    void groupsByGlobAndTag() {
        // The glob is saved lower-cased, and oak_log shows the #logs rule; the *_sword group then
        // cancels Steve's pickup of an iron sword.
        has(run("/ib group add *_SWORD actions:pickup", "/ib group add #logs worlds:world", "/ib group add ab!c",
                "/ib group list", "/ib show oak_log", "/ib group remove #logs", "/ib group remove #logs",
                "join Steve", "pickup Steve iron_sword"),
                "Saved group *_sword in preset default: pickup in all worlds.", "Invalid pattern: ab!c",
                "- #logs: all actions in world", "Rules for Oak Log:\n[console] - default: all actions in world",
                "Removed group #logs", "Preset default has no group #logs.", "cancelled, on the ground: iron_sword");
    }

    @Test
    void allowsItems() {
        // Steve, with no permission granted, is refused even the list.
        has(run("/ib allow add netherite_sword", "/ib allow list", "/ib allow remove stone", "/ib allow",
                "/ib allow remove netherite_sword", "join Steve", "as Steve /ib allow list"),
                "Netherite Sword is now allowed in preset default.", "- Netherite Sword",
                "Stone is not on the allowed list of preset default.", "Usage: /ib allow",
                "Netherite Sword is no longer allowed", "[Steve] [ItemBlocker] You do not have permission");
    }

    @Test
    void unblocksAndShowsItems() {
        // Once Steve has itemblocker.info, showing his TNT named Big Boom reports the filter t,
        // whose name criterion is Boom.
        has(run("/ib block tnt", "/ib limit tnt inventory:3", "/ib filter add t type:tnt name:Boom", "/ib show tnt",
                "/ib show hand", "/ib show", "join Steve", "give Steve tnt name=\"Big Boom\"", "as Steve /ib show hand",
                "perm Steve itemblocker.info true", "as Steve /ib show hand"),
                "Rules for TNT:\n[console] - default: all actions in all worlds\n[console] - default: stack no limit, inventory 3",
                "Only players can do that.", "Usage: /ib show", "[Steve] [ItemBlocker] You do not have permission",
                "[Steve] - default, filter t: all actions in all worlds");
        // Unblock hand removes the block on the held TNT, and a second try finds it no longer
        // blocked.
        has(run("perm Steve itemblocker.remove true", "as Steve /ib unblock hand", "as Steve /ib unblock hand",
                "/ib unblock", "/ib show tnt"), "[Steve] [ItemBlocker] Unblocked TNT in preset default.",
                "TNT is not blocked in preset default.", "Usage: /ib unblock");
    }

    @Test
    void managesPresets() throws Exception {
        // Creating pvp after PvP is refused because the names clash; preset edit takes a field and
        // its values, and an unknown field gives usage.
        has(run("/ib preset create PvP", "/ib preset create pvp", "/ib preset create bad!", "/ib preset edit pvp description No elytra here",
                "/ib preset edit pvp reason Arena", "/ib preset edit pvp worlds world world_nether", "/ib preset edit pvp colour red",
                "/ib block elytra in:pvp", "/ib preset show pvp", "/ib preset list", "/ib preset delete default",
                "tab console /ib preset edit pvp "),
                "Created preset pvp.", "A preset called pvp already exists.", "Invalid preset name: bad!",
                "Preset pvp now applies in world, world_nether.", "Usage: /ib preset edit <name>",
                "Description: No elytra here\n[console] Reason: Arena\n[console] Worlds: world, world_nether",
                "Items: 1, enchantments: 0, potions: 0", "- pvp: No elytra here", "The default preset cannot be deleted.",
                "completions: description, reason, worlds, regions");
        // itemblocker.list alone does not allow creating a preset.
        has(run("join Steve", "perm Steve itemblocker.list true", "as Steve /ib preset create x", "/ib preset delete pvp",
                "/ib preset show pvp"), "[Steve] [ItemBlocker] You do not have permission", "Deleted preset pvp.",
                "Unknown preset: pvp");
        // Deleting the preset leaves no mention of pvp in the rules file, including the elytra
        // rule that was placed in it.
        assertFalse(rules().contains("pvp"));
    }
}
