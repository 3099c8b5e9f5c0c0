package pl.zallerix.itemblocker.gui;

import java.util.List;
import java.util.Optional;
import java.util.function.UnaryOperator;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.rule.Preset;

/**
 * Shared frame for the scrollable pages: up to {@value #PAGE_SIZE} entries on the top five
 * rows, the controls along the bottom. Concrete pages supply only their entries, how an
 * entry is drawn and what its clicks do.
 *
 * @param <T> the entry key
 */
abstract class ListMenu<T> extends Menu {

    /** Entries per page - the capacity of the first five rows. */
    static final int PAGE_SIZE = 45;

    /**
     * Bottom-row control slots: 45 is the first slot of row six, 53 the last.
     */
    static final int BACK = 45;

    static final int PREVIOUS = 48;

    static final int ADD = 49;

    static final int NEXT = 50;

    static final int CLOSE = 53;

    protected final Gui gui;

    protected final String presetName;

    protected final int page;

    /**
     * The entries drawn on the last render; clicks map slots through this list so they match what
     * the player sees.
     */
    private List<T> shown = List.of();

    ListMenu(final Gui gui, final String presetName, final int page, final String title) {
        super(6, title);
        this.gui = gui;
        this.presetName = presetName;
        this.page = page;
    }

    /** Every entry the page lists, in display order. */
    protected abstract List<T> entries(Preset preset);

    /** How an entry is drawn. */
    protected abstract ItemStack icon(Preset preset, T entry);

    /** What a click on an entry does. */
    protected abstract void clickEntry(Player player, T entry, ClickType click);

    /** The add button, or {@code null} when the page cannot add entries. */
    protected ItemStack addButton() {
        return null;
    }

    /** What the add button does. */
    protected void clickAdd(final Player player) {}

    /** This menu, moved to another page. */
    protected abstract Menu atPage(int page);

    /** Where the back button returns - the preset by default. */
    protected Menu back() {
        return new PresetMenu(gui, presetName);
    }

    @Override
    protected void render() {
        final Inventory inventory = getInventory();
        inventory.clear();

        final Optional<Preset> preset = gui.preset(presetName);
        if (preset.isEmpty()) {
            // A preset removed elsewhere leaves an empty page; the next click sends the player
            // back to the preset list.
            return;
        }

        final List<T> all = entries(preset.get());
        // Example: page 2 skips 90 entries and shows entries 90 to 134; the long cast keeps the
        // skip count from overflowing.
        shown = all.stream().skip((long) page * PAGE_SIZE).limit(PAGE_SIZE).toList();
        for (int slot = 0; slot < shown.size(); slot++) {
            inventory.setItem(slot, icon(preset.get(), shown.get(slot)));
        }

        // Fills the whole bottom row before the controls are placed over it.
        for (int slot = PAGE_SIZE; slot < inventory.getSize(); slot++) {
            inventory.setItem(slot, Gui.filler());
        }

        inventory.setItem(BACK, gui.icon(Material.ARROW, Message.GUI_BACK));
        if (page > 0) {
            inventory.setItem(PREVIOUS, gui.icon(Material.ARROW, Message.GUI_PREVIOUS));
        }
        final ItemStack add = addButton();
        if (add != null) {
            inventory.setItem(ADD, add);
        }
        // Next appears only when more entries lie beyond this page; exactly 45 entries on page 0
        // shows none.
        if (all.size() > (page + 1) * PAGE_SIZE) {
            inventory.setItem(NEXT, gui.icon(Material.ARROW, Message.GUI_NEXT));
        }
        inventory.setItem(CLOSE, gui.icon(Material.BARRIER, Message.GUI_CLOSE));
    }

    @Override
    protected void click(final Player player, final int slot, final ClickType click) {
        if (gui.preset(presetName).isEmpty()) {

            /* deleted under the open menu - back to the list of presets */
            gui.open(player, new PresetsMenu(gui));
            return;
        }

        // Checked before the controls, but all controls sit at slot 45 or above, past the last
        // entry slot.
        if (slot >= 0 && slot < shown.size()) {
            clickEntry(player, shown.get(slot), click);
            return;
        }
        switch (slot) {
            case BACK -> gui.open(player, back());
            case PREVIOUS -> {
                if (page > 0) {
                    gui.open(player, atPage(page - 1));
                }
            }
            case ADD -> clickAdd(player);
            case NEXT -> {
                // Re-read from the current preset, since entries may have changed since the last
                // render.
                if (gui.preset(presetName).map(preset -> entries(preset).size() > (page + 1) * PAGE_SIZE).orElse(false)) {
                    gui.open(player, atPage(page + 1));
                }
            }
            case CLOSE -> gui.close(player);
            default -> {}
        }
    }

    /** Applies one change to the preset and redraws the page when it was saved. */
    protected void change(final Player player, final UnaryOperator<Preset> change) {
        // The page is redrawn only when the update reports it was saved.
        if (gui.updatePreset(player, presetName, change)) {
            render();
        }
    }
}
