/*
 * Catches clicks and drags on any inventory whose holder is a Menu and cancels them, so no item
 * moves in or out. Clicks on the top inventory go to Menu.click with the raw slot. Clicks on a
 * real item in the player's own inventory go to Menu.clickOwnItem. Detection relies on each Menu
 * being the holder of the inventory it creates.
 */
package pl.zallerix.itemblocker.gui;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** Routes clicks inside the plugin's menus and blocks taking any item out of them. */
public final class MenuListener implements Listener {

    @EventHandler(priority = EventPriority.LOW)
    public void onClick(final InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof final Menu menu)
                || !(event.getWhoClicked() instanceof final Player player)) {
            return;
        }
        // The event is cancelled before dispatch, so clicks in the player's own inventory, such as
        // shift-clicks, cannot move items either.
        event.setCancelled(true);

        final Inventory clicked = event.getClickedInventory();
        if (clicked == event.getInventory()) {
            menu.click(player, event.getSlot(), event.getClick());
        } else if (clicked == player.getInventory() && !isEmpty(event.getCurrentItem())) {
            menu.clickOwnItem(player, event.getCurrentItem());
        }
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onDrag(final InventoryDragEvent event) {
        if (event.getInventory().getHolder() instanceof Menu) {
            event.setCancelled(true);
        }
    }

    private static boolean isEmpty(final ItemStack item) {
        return item == null || item.getType().isAir();
    }
}
