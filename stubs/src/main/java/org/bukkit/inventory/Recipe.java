// Stand-in for the Bukkit API type org.bukkit.inventory.Recipe (only the members ItemBlocker and the console use).
package org.bukkit.inventory;

/**
 * A recipe.
 */
public interface Recipe {

    /**
     * What the recipe makes.
     *
     * @return the result
     */
    ItemStack getResult();
}
