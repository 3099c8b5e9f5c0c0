// Stand-in for the Bukkit API type org.bukkit.inventory.SmithingInventory (only the members ItemBlocker and the console use).
package org.bukkit.inventory;

/**
 * A smithing table's inventory: template, base, addition (0-2) and the result (3).
 */
public interface SmithingInventory extends Inventory {

    /**
     * The result slot.
     *
     * @return the result, or null
     */
    ItemStack getResult();

    void setResult(ItemStack newResult);
}
