// Stand-in for the Bukkit API type org.bukkit.inventory.InventoryHolder (only the members ItemBlocker and the console use).
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
