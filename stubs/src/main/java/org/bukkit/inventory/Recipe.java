// Stand-in for the Bukkit API type org.bukkit.inventory.Recipe (only the members ItemBlocker and the console use).
package org.bukkit.inventory;

public interface Recipe {

    ItemStack getResult();
}
