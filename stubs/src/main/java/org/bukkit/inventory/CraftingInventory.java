// Stand-in for the Bukkit API type org.bukkit.inventory.CraftingInventory (only the members ItemBlocker and the console use).
package org.bukkit.inventory;

/**
 * A crafting grid with its result slot (slot 0).
 */
public interface CraftingInventory extends Inventory {

    /**
     * The result slot.
     *
     * @return the result, or null
     */
    ItemStack getResult();

    /**
     * The grid slots.
     *
     * @return the matrix
     */
    ItemStack[] getMatrix();

    void setResult(ItemStack newResult);

    void setMatrix(ItemStack[] contents);

    /**
     * The recipe the grid makes.
     *
     * @return the recipe, or null
     */
    Recipe getRecipe();
}
