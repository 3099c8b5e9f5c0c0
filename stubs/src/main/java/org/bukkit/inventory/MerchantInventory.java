// Stand-in for the Bukkit API type org.bukkit.inventory.MerchantInventory (only the members ItemBlocker and the console use).
package org.bukkit.inventory;

public interface MerchantInventory extends Inventory {
}
