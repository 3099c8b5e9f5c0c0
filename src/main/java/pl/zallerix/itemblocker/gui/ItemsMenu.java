/*
 * Lists every material a preset blocks, bare or with limits, as one sorted, paged list drawn by
 * the shared ListMenu frame. A shift-right click on an entry removes that item's rule through a
 * RuleTarget.ItemTarget and redraws the page. Any other click opens a RuleMenu editor whose back
 * action rebuilds this menu at the same page. The add button opens an ItemPickerMenu with an empty
 * search at page 0. A click on a blockable item in the player's own inventory goes straight to
 * that item's editor.
 */
package pl.zallerix.itemblocker.gui;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.ItemTypes;
import pl.zallerix.itemblocker.rule.Preset;

/**
 * The blocked items, sub-page of a preset. Shift-right click un-blocks an item and
 * any other click edits it; adding opens the blockable-item picker.
 */
final class ItemsMenu extends ListMenu<Material> {

    ItemsMenu(Gui gui, String presetName, int page) {
        super(gui, presetName, page, gui.text(Message.GUI_ITEMS_TITLE, Placeholder.of("preset", presetName)));
    }

    /** Every item a preset blocks, whether bare or with conditions. */
    static List<Material> itemsOf(Preset preset) {
        // Keys from both maps are merged and deduplicated, so a material with a bare entry and
        // limits shows once; sorting by ItemTypes.key fixes the order that page slots are taken
        // from.
        return Stream.concat(preset.items().keySet().stream(), preset.limits().keySet().stream())
                .distinct()
                .sorted(Comparator.comparing(ItemTypes::key))
                .toList();
    }

    @Override
    protected List<Material> entries(Preset preset) {
        return itemsOf(preset);
    }

    @Override
    protected ItemStack icon(Preset preset, Material material) {
        return Gui.icon(material, null, gui.summary(Message.GUI_ENTRY_LORE, preset, material));
    }

    @Override
    protected void clickEntry(Player player, Material material, ClickType click) {
        if (click == ClickType.SHIFT_RIGHT) {
            final RuleTarget.ItemTarget target = new RuleTarget.ItemTarget(material);
            // change saves through the Gui and redraws only when the update was accepted, so a
            // rejected removal leaves the page as it was.
            change(player, preset -> target.without(preset));
            return;
        }
        gui.open(player, editor(material));
    }

    @Override
    protected ItemStack addButton() {
        return Gui.icon(Material.SPYGLASS,
                gui.text(Message.GUI_SEARCH_ITEMS_NAME),
                gui.lines(Message.GUI_SEARCH_ITEMS_LORE));
    }

    @Override
    protected void clickAdd(Player player) {
        // The picker passes its own player to the callback, and that player gets the editor; the
        // second lambda brings the player back to this page.
        gui.open(player, new ItemPickerMenu(gui, "", 0,
                (picker, material) -> gui.open(picker, editor(material)),
                () -> atPage(page)));
    }

    @Override
    protected void clickOwnItem(Player player, ItemStack item) {
        // Types that are not blockable are ignored, so clicking them does nothing.
        if (ItemTypes.isBlockable(item.getType())) {
            gui.open(player, editor(item.getType()));
        }
    }

    private Menu editor(Material material) {
        return new RuleMenu(gui, presetName, new RuleTarget.ItemTarget(material), () -> atPage(page));
    }

    @Override
    protected Menu atPage(int page) {
        return new ItemsMenu(gui, presetName, page);
    }
}
