/*
 * Six-row menu for choosing one material from all ItemTypes keys, narrowed by a lower-cased query
 * and split into pages of 45. The match list is computed once in the constructor. Paging,
 * searching and clearing each open a new instance instead of changing this one. A click on a shown
 * material goes to the pick callback, which decides what happens next. The bottom row holds back,
 * previous, search, next and close over filler panes.
 */
package pl.zallerix.itemblocker.gui;

import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;

import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Names;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.ItemTypes;

/**
 * Picks a single material. The player narrows the list with a search query typed into the chat
 * through the search glass; right-clicking the glass clears the query.
 */
final class ItemPickerMenu extends Menu {
    /**
     * Slots 0 to 44, the top five rows, show materials; the bottom row, slots 45 to 53, holds the
     * controls.
     */
    static final int PAGE_SIZE = 45;

    static final int BACK = 45;
    static final int PREVIOUS = 48;
    static final int SEARCH = 49;
    static final int NEXT = 50;
    static final int CLOSE = 53;

    private final Gui gui;
    private final String query;
    private final int page;
    private final BiConsumer<Player, Material> pick;
    private final Supplier<Menu> back;
    private final List<Material> matches;

    ItemPickerMenu(final Gui gui, final String query, final int page,
                   final BiConsumer<Player, Material> pick, final Supplier<Menu> back) {
        super(6, gui.text(Message.GUI_PICKER_TITLE));
        this.gui = gui;
        // Normalising once makes matching case-insensitive and lets the search button show the
        // query exactly as it is matched.
        this.query = query.trim().toLowerCase(Locale.ROOT);
        this.page = page;
        this.pick = pick;
        this.back = back;
        // orElseThrow throws if any key from ItemTypes.keys does not parse back to a material.
        this.matches = ItemTypes.keys().stream()
                .map(key -> ItemTypes.parse(key).orElseThrow())
                .filter(this::matches)
                .toList();
    }

    private boolean matches(final Material material) {
        if (query.isEmpty()) {
            return true;
        }
        // Spaces and underscores count as the same. "red wool" is tried as red_wool against the
        // key and as typed against the display name, and "red_wool" is tried as red wool against
        // the name.
        final String spaced = query.replace('_', ' ');
        return ItemTypes.key(material).contains(query.replace(' ', '_'))
                || Names.of(material).toLowerCase(Locale.ROOT).contains(spaced);
    }

    List<Material> matches() {
        return matches;
    }

    @Override
    protected void render() {
        final Inventory inventory = getInventory();
        // Clearing first keeps the slots after the last match of a short page empty.
        inventory.clear();
        final List<Material> shown = shown();
        for (int slot = 0; slot < shown.size(); slot++) {
            final Material material = shown.get(slot);
            inventory.setItem(slot, Gui.icon(material, null, gui.lines(Message.GUI_PICK_LORE)));
        }

        // Filler covers the whole bottom row first, and the buttons then overwrite their slots.
        // Previous and next keep a pane when there is no page in that direction.
        for (int slot = PAGE_SIZE; slot < inventory.getSize(); slot++) {
            inventory.setItem(slot, Gui.filler());
        }
        inventory.setItem(BACK, gui.icon(Material.ARROW, Message.GUI_BACK));
        if (page > 0) {
            inventory.setItem(PREVIOUS, gui.icon(Material.ARROW, Message.GUI_PREVIOUS));
        }
        inventory.setItem(SEARCH, Gui.icon(Material.SPYGLASS,
                gui.text(Message.GUI_SEARCH_NAME,
                        Placeholder.of("query", query.isEmpty() ? "-" : query)),
                gui.lines(Message.GUI_SEARCH_LORE)));
        // A next page exists only if matches run past this page's end. With 100 matches, page 1
        // ends at 90 and shows next, while page 2 ends at 135 and hides it.
        if (matches.size() > (page + 1) * PAGE_SIZE) {
            inventory.setItem(NEXT, gui.icon(Material.ARROW, Message.GUI_NEXT));
        }
        inventory.setItem(CLOSE, gui.icon(Material.BARRIER, Message.GUI_CLOSE));
    }

    private List<Material> shown() {
        // The page number is widened to long before multiplying; page 2 skips 90 entries and shows
        // at most 45.
        return matches.stream().skip((long) page * PAGE_SIZE).limit(PAGE_SIZE).toList();
    }

    @Override
    protected void click(final Player player, final int slot, final ClickType click) {
        final List<Material> shown = shown();
        // Slots below the shown count pick a material. Empty slots past the last match on a short
        // page fall through to the switch and reach the default case.
        if (slot >= 0 && slot < shown.size()) {
            pick.accept(player, shown.get(slot));
            return;
        }
        switch (slot) {
            case BACK -> gui.open(player, back.get());
            case PREVIOUS -> {
                // The bound is checked again because the filler pane in this slot can still be
                // clicked while the button is hidden.
                if (page > 0) {
                    gui.open(player, new ItemPickerMenu(gui, query, page - 1, pick, back));
                }
            }
            case NEXT -> {
                if (matches.size() > (page + 1) * PAGE_SIZE) {
                    gui.open(player, new ItemPickerMenu(gui, query, page + 1, pick, back));
                }
            }
            case SEARCH -> {
                // Right-click clears the query and goes back to page 0. Any other click asks for a
                // new query in the chat, and cancelling reopens this very instance with its query
                // and page.
                if (click.isRightClick()) {
                    gui.open(player, new ItemPickerMenu(gui, "", 0, pick, back));
                } else {
                    gui.ask(player, Message.GUI_WHAT_SEARCH, this,
                            answer -> new ItemPickerMenu(gui, answer, 0, pick, back).open(player));
                }
            }
            case CLOSE -> gui.close(player);
            default -> {
                // filler panes and empty area
            }
        }
    }
}
