/*
 * Paged ListMenu over a preset's item filters, keyed by string id. A click opens a RuleMenu editor
 * for that filter, and shift-right-click deletes it. An item clicked in the player's own inventory
 * becomes a new filter with a block-everything rule under an id derived by idFor, and its editor
 * opens straight away. Each editor's back action rebuilds this menu at the same page.
 */
package pl.zallerix.itemblocker.gui;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

import pl.zallerix.itemblocker.message.Formats;
import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.FilterRule;
import pl.zallerix.itemblocker.rule.ItemFilter;
import pl.zallerix.itemblocker.rule.ItemRule;
import pl.zallerix.itemblocker.rule.ItemTypes;
import pl.zallerix.itemblocker.rule.Preset;

/** Lists the item filters of a preset; an item clicked from the own inventory adds a new filter. */
final class FiltersMenu extends ListMenu<String> {
    /**
     * Caps only the slug part of a generated id; the -N suffix added for duplicates can make the
     * full id longer.
     */
    private static final int MAX_BASE_LENGTH = 28;

    FiltersMenu(final Gui gui, final String presetName, final int page) {
        super(gui, presetName, page,
                gui.text(Message.GUI_FILTERS_TITLE, Placeholder.of("preset", presetName)));
    }

    @Override
    protected List<String> entries(final Preset preset) {
        // A copy fixes the entry list for this render. No sorting is applied, so the order is the
        // filters map's own iteration order.
        return List.copyOf(preset.filters().keySet());
    }

    @Override
    protected ItemStack icon(final Preset preset, final String id) {
        final FilterRule rule = preset.filters().get(id);
        return Gui.icon(new RuleTarget.FilterTarget(id).icon(preset), ChatColor.WHITE + id,
                gui.lines(Message.GUI_FILTER_LORE,
                        Placeholder.of("match", rule.filter().describe()),
                        Placeholder.of("actions",
                                Formats.actions(gui.messages(), rule.rule().actions())),
                        Placeholder.of("worlds",
                                Formats.worlds(gui.messages(), rule.rule().scope()))));
    }

    @Override
    protected void clickEntry(final Player player, final String id, final ClickType click) {
        // Only shift-right-click deletes; every other click type, plain right-click included,
        // opens the editor.
        if (click == ClickType.SHIFT_RIGHT) {
            change(player, preset -> preset.withoutFilter(id));
        } else {
            gui.open(player, editor(id));
        }
    }

    @Override
    protected ItemStack addButton() {
        return Gui.icon(Material.NAME_TAG, gui.text(Message.GUI_ADD_NAME),
                gui.lines(Message.GUI_ADD_FILTER_LORE));
    }

    @Override
    protected void clickOwnItem(final Player player, final ItemStack item) {
        final ItemFilter filter = ItemFilter.of(item);
        final Optional<Preset> preset = gui.preset(presetName);
        // An item for which ItemFilter.of returns null is ignored, and so is a click after the
        // preset was removed; both return before any id is derived or anything is saved.
        if (filter == null || preset.isEmpty()) {
            return;
        }
        final String id = idFor(filter, preset.get());
        // The editor opens only when saving succeeded; on failure updateRules has already reported
        // the error and closed the GUI.
        if (gui.updatePreset(player, presetName,
                current -> current.withFilter(id, new FilterRule(filter, ItemRule.blockEverything())))) {
            gui.open(player, editor(id));
        }
    }

    /** Derives a rule id from what the filter selects, unique within the preset. */
    static String idFor(final ItemFilter filter, final Preset preset) {
        // The id source is the filter's name if set, else its data value, else the material key.
        final String source = filter.name() != null ? filter.name()
                : filter.dataValue() != null ? filter.dataValue()
                : ItemTypes.key(filter.type());
        // Each run of characters other than a-z and 0-9 collapses to one hyphen, and edge hyphens
        // are stripped, so "Fire Sword!" becomes "fire-sword".
        String base = source.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-")
                .replaceAll("^-+|-+$", "");
        // A source with no letters or digits, such as "!!", leaves an empty slug, which is
        // replaced by "filter".
        if (base.isEmpty()) {
            base = "filter";
        }
        // Truncation happens after stripping, so a cut at 28 characters can end on a hyphen.
        base = base.substring(0, Math.min(base.length(), MAX_BASE_LENGTH));

        String id = base;
        int number = 2;
        // Probes numeric suffixes from 2 upward until an id is unused: if "fire-sword" and
        // "fire-sword-2" exist, the result is "fire-sword-3".
        while (preset.filter(id).isPresent()) {
            id = base + "-" + number;
            number++;
        }
        return id;
    }

    private Menu editor(final String id) {
        return new RuleMenu(gui, presetName, new RuleTarget.FilterTarget(id), () -> atPage(page));
    }

    @Override
    protected Menu atPage(final int newPage) {
        return new FiltersMenu(gui, presetName, newPage);
    }
}
