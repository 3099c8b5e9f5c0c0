/*
 * Paged ListMenu over a preset's allowed materials, shown sorted by item key. Clicking an entry
 * drops it from the allowed set. A material can be added either from the player's own inventory or
 * through an item picker. Each instance is fixed to one page, and paging or returning builds a
 * fresh instance through atPage.
 */
package pl.zallerix.itemblocker.gui;

import java.util.Comparator;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.ItemTypes;
import pl.zallerix.itemblocker.rule.Preset;

/** Lists the allowed items of a preset; clicking an entry removes it. */
final class AllowedMenu extends ListMenu<Material> {
    AllowedMenu(final Gui gui, final String presetName, final int page) {
        super(gui, presetName, page,
                gui.text(Message.GUI_ALLOWED_TITLE, Placeholder.of("preset", presetName)));
    }

    @Override
    protected List<Material> entries(final Preset preset) {
        // Sorting by ItemTypes.key makes the entry order independent of how the allowed collection
        // iterates, so slot positions match the same material on every render.
        return preset.allowed().stream().sorted(Comparator.comparing(ItemTypes::key)).toList();
    }

    @Override
    protected ItemStack icon(final Preset preset, final Material material) {
        return Gui.icon(material, null, gui.lines(Message.GUI_ALLOWED_LORE));
    }

    @Override
    protected void clickEntry(final Player player, final Material material, final ClickType click) {
        change(player, preset -> preset.withoutAllowed(material));
    }

    @Override
    protected ItemStack addButton() {
        return Gui.icon(Material.SPYGLASS, gui.text(Message.GUI_SEARCH_ITEMS_NAME),
                gui.lines(Message.GUI_ADD_ALLOWED_LORE));
    }

    @Override
    protected void clickAdd(final Player player) {
        // The picker opens with an empty query on its first page. A pick adds the material and
        // reopens this page only when the save succeeded. Backing out rebuilds this page with
        // nothing changed.
        gui.open(player, new ItemPickerMenu(gui, "", 0, (picker, material) -> {
            if (gui.updatePreset(picker, presetName, preset -> preset.withAllowed(material))) {
                gui.open(picker, atPage(page));
            }
        }, () -> atPage(page)));
    }

    @Override
    protected void clickOwnItem(final Player player, final ItemStack item) {
        // Only materials accepted by ItemTypes.isBlockable can be added; clicking any other item
        // in the player's inventory does nothing.
        if (ItemTypes.isBlockable(item.getType())) {
            change(player, preset -> preset.withAllowed(item.getType()));
        }
    }

    @Override
    protected Menu atPage(final int newPage) {
        return new AllowedMenu(gui, presetName, newPage);
    }
}
