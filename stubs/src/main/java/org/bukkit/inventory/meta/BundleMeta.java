// Stand-in for the Bukkit API type org.bukkit.inventory.meta.BundleMeta (only the members ItemBlocker and the console use).
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.inventory.ItemStack;

/**
 * The meta of a bundle: the stacks inside it.
 */
public interface BundleMeta extends ItemMeta {

    boolean hasItems();

    /**
     * The stacks inside.
     *
     * @return an immutable list of copies
     */
    List<ItemStack> getItems();

    /**
     * Replaces the stacks inside; null empties the bundle.
     *
     * @param items the stacks
     */
    void setItems(List<ItemStack> items);

    void addItem(ItemStack item);
}
