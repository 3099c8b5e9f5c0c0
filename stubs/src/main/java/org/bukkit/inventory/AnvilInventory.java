// Stand-in for the Bukkit API type org.bukkit.inventory.AnvilInventory (only the members ItemBlocker and the console use).
package org.bukkit.inventory;

public interface AnvilInventory extends Inventory {
}
