/*
 * A three-row hub for one preset. The middle row links to each section page and shows its entry
 * count, and the bottom row holds back, close and delete. render and click both look the preset up
 * by name first: render leaves the inventory blank if it is gone, and click sends the player to
 * the presets list. Each section opens at page 0, and the LevelsMenu kind picks enchantments or
 * effects. The preset named "default" shows no delete button and cannot be deleted, and deletion
 * needs a shift-right click.
 */
package pl.zallerix.itemblocker.gui;

import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.Preset;

/** A single preset: links to the sections that make it up, plus the settings and the removal. */
final class PresetMenu extends Menu {

    /**
     * Slots 10 to 16 are columns 1 to 7 of the middle row in a 9-wide grid.
     */
    static final int ITEMS = 10;

    static final int GROUPS = 11;

    static final int FILTERS = 12;

    static final int ALLOWED = 13;

    static final int ENCHANTMENTS = 14;

    static final int EFFECTS = 15;

    static final int SETTINGS = 16;

    /**
     * 18, 22 and 26 are the left, middle and right slots of the bottom row.
     */
    static final int BACK = 18;

    static final int CLOSE = 22;

    static final int DELETE = 26;

    private final Gui gui;

    private final String presetName;

    PresetMenu(final Gui gui, final String presetName) {
        super(3, gui.text(Message.GUI_PRESET_TITLE, Placeholder.of("preset", presetName)));
        this.gui = gui;
        this.presetName = presetName;
    }

    @Override
    protected void render() {
        final Inventory inventory = getInventory();
        inventory.clear();

        final Optional<Preset> found = gui.preset(presetName);
        if (found.isEmpty()) {
            return;
        }
        final Preset preset = found.get();

        // Every slot gets filler first so the buttons below overwrite it; without a delete button,
        // slot 26 keeps filler.
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            inventory.setItem(slot, Gui.filler());
        }
        // Counted with ItemsMenu.itemsOf, so a material that is both bare and limited counts once,
        // the same as on the items page.
        inventory.setItem(ITEMS, section(Material.DIAMOND_SWORD, Message.GUI_SECTION_ITEMS, ItemsMenu.itemsOf(preset).size()));
        inventory.setItem(GROUPS, section(Material.CHEST, Message.GUI_SECTION_GROUPS, preset.groups().size()));
        inventory.setItem(FILTERS, section(Material.NAME_TAG, Message.GUI_SECTION_FILTERS, preset.filters().size()));
        inventory.setItem(ALLOWED, section(Material.EMERALD, Message.GUI_SECTION_ALLOWED, preset.allowed().size()));
        inventory.setItem(ENCHANTMENTS, section(Material.ENCHANTED_BOOK, Message.GUI_SECTION_ENCHANTMENTS, preset.enchantments().size()));
        inventory.setItem(EFFECTS, section(Material.POTION, Message.GUI_SECTION_EFFECTS, preset.effects().size()));
        inventory.setItem(SETTINGS,
                Gui.icon(Material.COMPARATOR, gui.text(Message.GUI_SECTION_SETTINGS),
                        gui.lines(Message.GUI_CHANGE_LORE)));

        inventory.setItem(BACK, gui.icon(Material.ARROW, Message.GUI_BACK));
        inventory.setItem(CLOSE, gui.icon(Material.BARRIER, Message.GUI_CLOSE));
        // An exact, case-sensitive comparison with the name "default".
        if (!preset.name().equals("default")) {
            inventory.setItem(DELETE,
                    Gui.icon(Material.LAVA_BUCKET, gui.text(Message.GUI_DELETE_NAME),
                            gui.lines(Message.GUI_DELETE_LORE)));
        }
    }

    private ItemStack section(final Material icon, final Message name, final int count) {
        return Gui.icon(icon, gui.text(name), gui.lines(Message.GUI_SECTION_LORE, Placeholder.of("count", count)));
    }

    @Override
    protected void click(final Player player, final int slot, final ClickType click) {
        // The preset may have been deleted while the menu was open, so the player is sent to the
        // presets list.
        if (gui.preset(presetName).isEmpty()) {
            gui.open(player, new PresetsMenu(gui));
            return;
        }
        switch (slot) {
            case ITEMS -> gui.open(player, new ItemsMenu(gui, presetName, 0));
            case GROUPS -> gui.open(player, new GroupsMenu(gui, presetName, 0));
            case FILTERS -> gui.open(player, new FiltersMenu(gui, presetName, 0));
            case ALLOWED -> gui.open(player, new AllowedMenu(gui, presetName, 0));
            case ENCHANTMENTS -> gui.open(player, new LevelsMenu(gui, presetName, LevelsMenu.Kind.ENCHANTMENTS, 0));
            case EFFECTS -> gui.open(player, new LevelsMenu(gui, presetName, LevelsMenu.Kind.EFFECTS, 0));
            case SETTINGS -> gui.open(player, new SettingsMenu(gui, presetName));
            case BACK -> gui.open(player, new PresetsMenu(gui));
            case CLOSE -> gui.close(player);
            case DELETE -> {
                // Slot 26 still takes clicks when it holds only filler, so the default check is
                // repeated here. Short-circuiting means updateRules runs only after both checks
                // pass, and the list opens only when it reports success.
                if (click == ClickType.SHIFT_RIGHT
                        && !presetName.equals("default")
                        && gui.updateRules(player, rules -> rules.without(presetName))) {
                    gui.open(player, new PresetsMenu(gui));
                }
            }
            default -> {}
        }
    }
}
