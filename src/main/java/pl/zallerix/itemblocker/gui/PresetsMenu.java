/*
 * Shows a paged grid of preset icons above a control row, and routes clicks to the preset editor,
 * the templates list, paging, or a chat prompt that creates a preset. Each instance is fixed to
 * one page: the constructors read the preset names once, clamp the page and keep only that page's
 * names, while render looks each name up again to draw its current details. Paging and creation
 * never change this instance; they open a new PresetsMenu built from the current rule book.
 */
package pl.zallerix.itemblocker.gui;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import pl.zallerix.itemblocker.message.Formats;
import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.Preset;
import pl.zallerix.itemblocker.rule.RuleBook;

/**
 * The list of all presets.
 *
 * <p>Picking one opens its {@link PresetMenu}. The bottom row lets you
 * create a new preset from a name, or open the {@link TemplatesMenu} list.
 */
final class PresetsMenu extends Menu {

    /**
     * Five full rows of nine icons; a sixth row is kept for the controls.
     */
    private static final int PAGE_SIZE = 45;
    /**
     * These fixed slots fall in the bottom row only of a six-row inventory, and that always holds
     * when they are drawn: a second page exists only with more than 45 presets, and rowsFor then
     * returns six rows.
     */
    static final int PREVIOUS = 48;
    static final int NEXT = 50;

    private final Gui gui;
    private final List<String> presets;
    private final int page;
    private final boolean hasNext;

    PresetsMenu(Gui gui) {
        this(gui, 0);
    }

    private PresetsMenu(Gui gui, int page) {
        this(gui, gui.rules().presets().stream().map(Preset::name).toList(), page);
    }

    private PresetsMenu(Gui gui, List<String> all, int page) {
        // Rows are sized from the total count capped at 45, not from this page's share, so every
        // page of a multi-page list has six rows.
        super(rowsFor(Math.min(PAGE_SIZE, all.size())), gui.text(Message.GUI_PRESETS_TITLE));
        this.gui = gui;
        // Clamps the requested page into 0..last. With 100 presets the last page is 99 / 45 = 2;
        // with none, -1 / 45 truncates to 0.
        this.page = Math.max(0, Math.min(page, Math.max(0, (all.size() - 1) / PAGE_SIZE)));
        this.presets = all.stream().skip((long) this.page * PAGE_SIZE).limit(PAGE_SIZE).toList();
        // With 100 presets, page 1 covers names 45..89 and 100 > 90 sets hasNext; on page 2, 100 >
        // 135 is false.
        this.hasNext = all.size() > (this.page + 1) * PAGE_SIZE;
    }

    /** One row per nine presets plus the control row, capped at six. */
    private static int rowsFor(int presets) {
        // Example: 10 presets give (10 + 8) / 9 = 2 rows plus the control row; no presets give one
        // row that holds only controls.
        return Math.min(6, (presets + 8) / 9 + 1);
    }

    /** The bottom row controls, counted back from the end of the inventory. */
    private int closeSlot() {
        return getInventory().getSize() - 5;
    }

    /**
     * In a six-row inventory these give create 45, templates 46 and close 49; in a one-row
     * inventory they give 0, 1 and 4.
     */
    private int createSlot() {
        return getInventory().getSize() - 9;
    }

    private int templatesSlot() {
        return getInventory().getSize() - 8;
    }

    @Override
    protected void render() {
        Inventory inventory = getInventory();
        inventory.clear();

        RuleBook rules = gui.rules();
        for (int slot = 0; slot < presets.size(); slot++) {
            int index = slot;
            // A name whose preset has disappeared since the menu was built leaves its slot empty.
            rules.preset(presets.get(slot)).ifPresent(preset -> inventory.setItem(index, icon(preset)));
        }

        // The bottom row gets filler first, so the control icons set next overwrite it.
        for (int slot = inventory.getSize() - 9; slot < inventory.getSize(); slot++) {
            inventory.setItem(slot, Gui.filler());
        }
        inventory.setItem(createSlot(), Gui.icon(Material.WRITABLE_BOOK,
            gui.text(Message.GUI_CREATE_NAME), gui.lines(Message.GUI_CREATE_LORE)));
        inventory.setItem(templatesSlot(), Gui.icon(Material.BOOKSHELF,
            gui.text(Message.GUI_TEMPLATES_NAME), gui.lines(Message.GUI_TEMPLATES_LORE)));
        inventory.setItem(closeSlot(), gui.icon(Material.BARRIER, Message.GUI_CLOSE));
        if (page > 0) {
            inventory.setItem(PREVIOUS, gui.icon(Material.ARROW, Message.GUI_PREVIOUS));
        }
        if (hasNext) {
            inventory.setItem(NEXT, gui.icon(Material.ARROW, Message.GUI_NEXT));
        }
    }

    private ItemStack icon(Preset preset) {
        // The preset named "default" is shown as an enchanted book.
        Material material = preset.name().equals("default") ? Material.ENCHANTED_BOOK : Material.BOOK;
        String description = preset.description().isBlank() ? gui.text(Message.PRESETS_NO_DESCRIPTION) : preset.description();
        return Gui.icon(material,
            gui.text(Message.GUI_PRESET_NAME, Placeholder.of("preset", preset.name())),
            gui.lines(Message.GUI_PRESET_LORE,
                Placeholder.of("description", description),
                Placeholder.of("worlds", Formats.worlds(gui.messages(), preset.scope())),
                Placeholder.of("regions", Formats.regions(gui.messages(), preset.regions())),
                Placeholder.of("items", preset.items().size()),
                Placeholder.of("limits", preset.limits().size()),
                Placeholder.of("enchantments", preset.enchantments().size()),
                Placeholder.of("potions", preset.effects().size())));
    }

    @Override
    protected void click(Player player, int slot, ClickType click) {
        // Slots below this page's count index directly into this page's names.
        if (slot >= 0 && slot < presets.size()) {
            gui.open(player, new PresetMenu(gui, presets.get(slot)));
            return;
        }
        if (slot == createSlot()) {
            gui.ask(player, Message.GUI_WHAT_PRESET_NAME, new PresetsMenu(gui, page),
                answer -> create(player, answer));
        } else if (slot == templatesSlot()) {
            gui.open(player, new TemplatesMenu(gui));
        } else if (slot == closeSlot()) {
            gui.close(player);
        } else if (slot == PREVIOUS && page > 0) {
            gui.open(player, new PresetsMenu(gui, page - 1));
        } else if (slot == NEXT && hasNext) {
            gui.open(player, new PresetsMenu(gui, page + 1));
        }
    }

    private void create(Player player, String name) {
        Placeholder preset = Placeholder.of("preset", name);
        // Invalid and duplicate names report the problem and reopen the first page. A successful
        // add opens the editor under the normalized name; when updateRules returns false, nothing
        // more is opened here.
        if (!Preset.isValidName(name)) {
            gui.send(player, Message.PRESET_INVALID_NAME, preset);
            new PresetsMenu(gui).open(player);
        } else if (gui.preset(name).isPresent()) {
            gui.send(player, Message.PRESET_EXISTS, preset);
            new PresetsMenu(gui).open(player);
        } else if (gui.updateRules(player, rules -> rules.with(Preset.empty(name)))) {
            new PresetMenu(gui, Preset.normalizeName(name)).open(player);
        }
    }
}
