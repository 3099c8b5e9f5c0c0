// Stand-in for the Bukkit API type org.bukkit.inventory.AnvilInventory (only the members ItemBlocker and the console use).
package org.bukkit.inventory;

/**
 * An anvil's inventory: two inputs (0, 1) and the result (2).
 */
public interface AnvilInventory extends Inventory {
}
