// Stand-in for the Bukkit API type org.bukkit.inventory.CraftingInventory (only the members ItemBlocker and the console use).
package org.bukkit.inventory;

public interface CraftingInventory extends Inventory {

    ItemStack getResult();

    void setResult(ItemStack newResult);

}
