// Stand-in for the Bukkit API type org.bukkit.event.inventory.CraftItemEvent (only the members ItemBlocker and the console use).
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.Recipe;

public class CraftItemEvent extends InventoryClickEvent {

    private static final HandlerList handlers = new HandlerList();

    /**
     * The recipe argument is dropped here, whereas Bukkit keeps it and returns it from getRecipe,
     * which this stub lacks.
     */
    public CraftItemEvent(Recipe recipe, InventoryView what, InventoryType.SlotType type, int slot, ClickType click,
                          InventoryAction action) {
        super(what, type, slot, click, action);
    }

    public CraftItemEvent(Recipe recipe, InventoryView what, InventoryType.SlotType type, int slot, ClickType click,
                          InventoryAction action, int key) {
        super(what, type, slot, click, action, key);
    }

    @Override
    public CraftingInventory getInventory() {
        return (CraftingInventory) super.getInventory();
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
