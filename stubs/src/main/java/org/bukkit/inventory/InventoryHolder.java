// Stand-in for the Bukkit API type org.bukkit.inventory.InventoryHolder (only the members ItemBlocker and the console use).
package org.bukkit.inventory;

/**
 * Something that owns an inventory.
 */
public interface InventoryHolder {

    /**
     * The owned inventory.
     *
     * @return the inventory
     */
    Inventory getInventory();
}
