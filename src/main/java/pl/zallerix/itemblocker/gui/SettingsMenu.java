/*
 * Shows a three-row inventory menu for one preset, with icons for its description, reason, worlds
 * and regions plus back and close buttons. Only the preset's name is held, and render and every
 * edit look the preset up again through gui, so they work on whatever the rule set holds at that
 * moment. Clicking description or reason asks the player for text through gui.ask and writes the
 * answer with gui.updatePreset. Clicking worlds or regions opens a picker that reads the current
 * set on demand, writes the chosen set back and returns to a fresh SettingsMenu.
 */
package pl.zallerix.itemblocker.gui;

import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;

import pl.zallerix.itemblocker.message.Formats;
import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.Preset;
import pl.zallerix.itemblocker.rule.RegionScope;
import pl.zallerix.itemblocker.rule.WorldScope;

/** Description, reason and scope settings of a single preset. */
final class SettingsMenu extends Menu {

    /**
     * Slots in the 27-slot inventory of three rows of nine: 10, 12, 14 and 16 sit in the middle
     * row, and 18 and 26 are the first and last slots of the bottom row.
     */
    static final int DESCRIPTION = 10;
    static final int REASON = 12;
    static final int WORLDS = 14;
    static final int REGIONS = 16;
    static final int BACK = 18;
    static final int CLOSE = 26;

    private final Gui gui;
    /**
     * Kept instead of a Preset so no stale copy is ever shown or edited; each use resolves it
     * through gui.preset.
     */
    private final String presetName;

    SettingsMenu(Gui gui, String presetName) {
        super(3, gui.text(Message.GUI_SETTINGS_TITLE, Placeholder.of("preset", presetName)));
        this.gui = gui;
        this.presetName = presetName;
    }

    @Override
    protected void render() {
        Inventory inv = getInventory();
        inv.clear();

        Optional<Preset> found = gui.preset(presetName);
        // When the preset is no longer found, the already cleared inventory is left empty, with no
        // filler or icons.
        if (found.isEmpty()) return;
        Preset preset = found.get();

        // Filler is laid first so the icons set below overwrite their slots.
        for (int slot = 0; slot < inv.getSize(); slot++) inv.setItem(slot, Gui.filler());

        String none = gui.text(Message.WORD_NONE);

        // A blank description, such as "" or "   ", shows the WORD_NONE text instead of an empty
        // placeholder; the reason icon below does the same.
        inv.setItem(DESCRIPTION, Gui.icon(Material.BOOK,
                gui.text(Message.GUI_DESCRIPTION_NAME,
                        Placeholder.of("description", preset.description().isBlank() ? none : preset.description())),
                gui.lines(Message.GUI_CLEAR_LORE)));
        inv.setItem(REASON, Gui.icon(Material.PAPER,
                gui.text(Message.GUI_REASON_NAME,
                        Placeholder.of("reason", preset.reason().isBlank() ? none : preset.reason())),
                gui.lines(Message.GUI_CLEAR_LORE)));
        inv.setItem(WORLDS, Gui.icon(Material.FILLED_MAP,
                gui.text(Message.GUI_WORLDS_NAME, Placeholder.of("worlds", Formats.worlds(gui.messages(), preset.scope()))),
                gui.lines(Message.GUI_CHANGE_LORE)));
        inv.setItem(REGIONS, Gui.icon(Material.COMPASS,
                gui.text(Message.GUI_REGIONS_NAME, Placeholder.of("regions", Formats.regions(gui.messages(), preset.regions()))),
                gui.lines(Message.GUI_CHANGE_LORE)));

        inv.setItem(BACK, gui.icon(Material.ARROW, Message.GUI_BACK));
        inv.setItem(CLOSE, gui.icon(Material.BARRIER, Message.GUI_CLOSE));
    }

    @Override
    protected void click(Player player, int slot, ClickType click) {
        switch (slot) {
            // An answer of "none" in any letter case, such as "NONE", clears the field through
            // textOrEmpty.
            case DESCRIPTION -> ask(player, Message.GUI_WHAT_DESCRIPTION,
                    (preset, answer) -> preset.withDescription(textOrEmpty(answer)));
            case REASON -> ask(player, Message.GUI_WHAT_REASON,
                    (preset, answer) -> preset.withReason(textOrEmpty(answer)));
            // The picker gets a supplier rather than a set, so it reads the preset's worlds when
            // it needs them and gets an empty set if the preset is gone; the last supplier builds
            // the menu to return to.
            case WORLDS -> gui.open(player,
                    gui.worldPicker(player,
                            () -> gui.preset(presetName).map(preset -> preset.scope().worlds()).orElse(Set.of()),
                            worlds -> gui.updatePreset(player, presetName,
                                    preset -> preset.withScope(WorldScope.of(worlds))),
                            () -> new SettingsMenu(gui, presetName)));
            case REGIONS -> gui.open(player,
                    gui.regionPicker(
                            () -> gui.preset(presetName).map(preset -> preset.regions().regions()).orElse(Set.of()),
                            regions -> gui.updatePreset(player, presetName,
                                    preset -> preset.withRegions(RegionScope.of(regions))),
                            () -> new SettingsMenu(gui, presetName)));
            case BACK -> gui.open(player, new PresetMenu(gui, presetName));
            case CLOSE -> gui.close(player);
            // Filler slots do nothing.
            default -> {
            }
        }
    }

    /**
     * Passes a fresh SettingsMenu to gui.ask; once an answer arrives, change is applied to the
     * preset found by name at that moment.
     */
    private void ask(Player player, Message what, BiFunction<Preset, String, Preset> change) {
        gui.ask(player, what, new SettingsMenu(gui, presetName), answer -> {
            gui.updatePreset(player, presetName, preset -> change.apply(preset, answer));
            // A new instance is opened after the update so the icons show the changed value.
            new SettingsMenu(gui, presetName).open(player);
        });
    }

    /**
     * Only "none", ignoring case, becomes the empty string, which render then shows as WORD_NONE;
     * any other answer, including whitespace, is stored as typed.
     */
    private static String textOrEmpty(String answer) {
        return answer.equalsIgnoreCase("none") ? "" : answer;
    }
}
