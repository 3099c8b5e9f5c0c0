// Stand-in for the Bukkit API type org.bukkit.inventory.CraftingRecipe (only the members ItemBlocker and the console use).
package org.bukkit.inventory;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public abstract class CraftingRecipe implements Recipe, Keyed {

    private final NamespacedKey key;
    private final ItemStack output;

    protected CraftingRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.output = result.clone();
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public ItemStack getResult() {
        return output.clone();
    }
}
