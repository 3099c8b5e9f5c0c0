// Stand-in for the Bukkit API type org.bukkit.inventory.MerchantInventory (only the members ItemBlocker and the console use).
package org.bukkit.inventory;

/**
 * A trading window: two payment slots (0, 1) and the result (2).
 */
public interface MerchantInventory extends Inventory {

    /**
     * The index of the selected trade.
     *
     * @return the index
     */
    int getSelectedRecipeIndex();
}
