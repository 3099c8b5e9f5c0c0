// Stand-in for the Bukkit API type org.bukkit.entity.Item, a dropped item (only the members ItemBlocker and the console use).
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {

    ItemStack getItemStack();

    void setItemStack(ItemStack stack);

}
