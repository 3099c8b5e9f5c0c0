// Stand-in for the Bukkit API type org.bukkit.event.inventory.InventoryEvent (only the members ItemBlocker and the console use).
package org.bukkit.event.inventory;

import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * An event about an open inventory view.
 */
public class InventoryEvent extends Event {

    private static final HandlerList handlers = new HandlerList();
    protected InventoryView transaction;

    public InventoryEvent(InventoryView transaction) {
        this.transaction = transaction;
    }

    /**
     * The top inventory of the view.
     *
     * @return the upper inventory
     */
    public Inventory getInventory() {
        return transaction.getTopInventory();
    }

    /**
     * The players looking at the top inventory.
     *
     * @return the viewers
     */
    public List<HumanEntity> getViewers() {
        return transaction.getTopInventory().getViewers();
    }

    /**
     * The view involved.
     *
     * @return the view
     */
    public InventoryView getView() {
        return transaction;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
