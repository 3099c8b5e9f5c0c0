// Stand-in for the Bukkit API type org.bukkit.inventory.BrewerInventory (only the members ItemBlocker and the console use).
package org.bukkit.inventory;

/**
 * A brewing stand's inventory: three bottles (0-2), the ingredient (3) and the fuel (4).
 */
public interface BrewerInventory extends Inventory {

    ItemStack getIngredient();

    void setIngredient(ItemStack ingredient);

    ItemStack getFuel();

    void setFuel(ItemStack fuel);
}
