// Stand-in for the Bukkit API type org.bukkit.entity.Item, a dropped item (only the members ItemBlocker and the console use).
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

/**
 * An item stack lying on the ground.
 */
public interface Item extends Entity {

    /**
     * The stack this entity carries.
     *
     * @return the stack
     */
    ItemStack getItemStack();

    /**
     * Replaces the stack this entity carries.
     *
     * @param stack the new stack
     */
    void setItemStack(ItemStack stack);

    /**
     * Ticks until the item can be picked up.
     *
     * @return the delay
     */
    int getPickupDelay();

    void setPickupDelay(int delay);
}
