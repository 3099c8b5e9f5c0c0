// Stand-in for the Bukkit API type org.bukkit.inventory.BrewerInventory (only the members ItemBlocker and the console use).
package org.bukkit.inventory;

public interface BrewerInventory extends Inventory {
}
