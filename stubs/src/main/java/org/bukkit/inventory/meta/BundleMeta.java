// Stand-in for the Bukkit API type org.bukkit.inventory.meta.BundleMeta (only the members ItemBlocker and the console use).
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.inventory.ItemStack;

public interface BundleMeta extends ItemMeta {

    boolean hasItems();

    List<ItemStack> getItems();

    void addItem(ItemStack item);
}
