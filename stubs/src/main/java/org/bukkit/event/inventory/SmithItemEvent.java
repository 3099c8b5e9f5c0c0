// Stand-in for the Bukkit API type org.bukkit.event.inventory.SmithItemEvent (only the members ItemBlocker and the console use).
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.SmithingInventory;

public class SmithItemEvent extends InventoryClickEvent {

    private static final HandlerList handlers = new HandlerList();

    public SmithItemEvent(InventoryView view, InventoryType.SlotType type, int slot, ClickType click,
                          InventoryAction action) {
        super(view, type, slot, click, action);
    }

    public SmithItemEvent(InventoryView view, InventoryType.SlotType type, int slot, ClickType click,
                          InventoryAction action, int key) {
        super(view, type, slot, click, action, key);
    }

    @Override
    public SmithingInventory getInventory() {
        return (SmithingInventory) super.getInventory();
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
