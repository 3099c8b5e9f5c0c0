/*
 * A six-row page that toggles names from a copied, fixed list. Unlike the ListMenu pages it keeps
 * its own page counter and redraws in place instead of opening a new menu. The selection is not
 * stored here: it is read from the selected supplier on each render and click, and each change
 * passes a new set to save before redrawing. Names are matched in lower case with Locale.ROOT,
 * while the icons show the original spelling.
 */
package pl.zallerix.itemblocker.gui;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;

import pl.zallerix.itemblocker.message.Message;

/**
 * Toggles names from a fixed list, page by page; the everywhere button clears the selection.
 */
final class NamePickerMenu extends Menu {

    /** The last row is the controls, the rest holds the names. */
    static final int MAX_NAMES = 45;

    static final int BACK = 45;

    static final int PREVIOUS = 48;

    static final int EVERYWHERE = 49;

    static final int NEXT = 50;

    static final int CLOSE = 53;

    private final Gui gui;

    private final List<String> names;

    /**
     * Supplies the icon for a selected name; unselected names always use gray dye.
     */
    private final Function<String, Material> icon;

    /** What is selected now - a name is compared in {@linkplain String#toLowerCase lower case}. */
    private final Supplier<Set<String>> selected;

    /** Saves the selection a click produced; the page is redrawn afterwards. */
    private final Consumer<Set<String>> save;

    private final Supplier<Menu> back;

    /**
     * Starts at 0 and is changed only by the previous and next buttons, which then redraw this
     * same inventory.
     */
    private int page;

    NamePickerMenu(final Gui gui, final Message title, final List<String> names,
            final Function<String, Material> icon, final Supplier<Set<String>> selected,
            final Consumer<Set<String>> save, final Supplier<Menu> back) {
        super(6, gui.text(title));
        this.gui = gui;
        this.names = List.copyOf(names);
        this.icon = icon;
        this.selected = selected;
        this.save = save;
        this.back = back;
    }

    @Override
    protected void render() {
        final Inventory inventory = getInventory();
        inventory.clear();

        final Set<String> current = selected.get();
        // Index of this page's first name: page 1 starts at 45, page 2 at 90.
        final int first = page * MAX_NAMES;
        for (int slot = 0; slot < MAX_NAMES && first + slot < names.size(); slot++) {
            final String name = names.get(first + slot);
            // The lower-cased name is looked up, so the saved set has to hold lower-case names for
            // a match.
            final boolean on = current.contains(name.toLowerCase(Locale.ROOT));
            inventory.setItem(slot, Gui.icon(on ? icon.apply(name) : Material.GRAY_DYE,
                    (on ? ChatColor.GREEN : ChatColor.GRAY) + name,
                    gui.lines(on ? Message.GUI_SELECTED_LORE : Message.GUI_UNSELECTED_LORE)));
        }

        for (int slot = MAX_NAMES; slot < inventory.getSize(); slot++) {
            inventory.setItem(slot, Gui.filler());
        }

        inventory.setItem(BACK, gui.icon(Material.ARROW, Message.GUI_BACK));
        inventory.setItem(EVERYWHERE,
                Gui.icon(Material.COMPASS, gui.text(Message.GUI_EVERYWHERE_NAME),
                        gui.lines(Message.GUI_EVERYWHERE_LORE)));
        inventory.setItem(CLOSE, gui.icon(Material.BARRIER, Message.GUI_CLOSE));
        if (page > 0) {
            inventory.setItem(PREVIOUS, gui.icon(Material.ARROW, Message.GUI_PREVIOUS));
        }
        // The next button appears only when names remain past this page: with 46 names, page 0
        // checks 46 > 45 and shows it, and page 1 checks 46 > 90 and does not.
        if (names.size() > (page + 1) * MAX_NAMES) {
            inventory.setItem(NEXT, gui.icon(Material.ARROW, Message.GUI_NEXT));
        }
    }

    @Override
    protected void click(final Player player, final int slot, final ClickType click) {
        // Computed before the range check; the slot bound stops the control row from being read as
        // names from the next page.
        final int index = page * MAX_NAMES + slot;
        if (slot >= 0 && slot < MAX_NAMES && index < names.size()) {
            final String name = names.get(index).toLowerCase(Locale.ROOT);
            final Set<String> updated = new HashSet<>(selected.get());
            // remove returns false when the name was absent, so this one step toggles it: a
            // present name is removed, an absent one is added.
            if (!updated.remove(name)) {
                updated.add(name);
            }
            save.accept(updated);
            render();
            return;
        }
        switch (slot) {
            case BACK -> gui.open(player, back.get());
            case PREVIOUS -> {
                if (page > 0) {
                    page--;
                    render();
                }
            }
            case NEXT -> {
                if (names.size() > (page + 1) * MAX_NAMES) {
                    page++;
                    render();
                }
            }
            case EVERYWHERE -> {
                // Saves an empty set, which clears every selection at once.
                save.accept(Set.of());
                render();
            }
            case CLOSE -> gui.close(player);
            default -> {}
        }
    }
}
