// Stand-in for the Bukkit API type org.bukkit.inventory.SmithingInventory (only the members ItemBlocker and the console use).
package org.bukkit.inventory;

public interface SmithingInventory extends Inventory {

    ItemStack getResult();

    void setResult(ItemStack newResult);
}
