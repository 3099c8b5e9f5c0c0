// Stand-in for the Bukkit API type org.bukkit.inventory.PlayerInventory (only the members ItemBlocker and the console use).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/**
 * A player's inventory: indexes 0-8 hotbar, 9-35 storage, 36-39 boots to helmet, 40 off hand.
 */
public interface PlayerInventory extends Inventory {

    /**
     * The armour slots, boots first.
     *
     * @return boots, leggings, chestplate, helmet
     */
    ItemStack[] getArmorContents();

    /**
     * The extra slots: the off hand.
     *
     * @return the extra contents
     */
    ItemStack[] getExtraContents();

    ItemStack getHelmet();

    ItemStack getChestplate();

    ItemStack getLeggings();

    ItemStack getBoots();

    /**
     * Puts a stack into a slot.
     *
     * @param index the slot
     * @param item the stack, or null to empty the slot
     */
    @Override
    void setItem(int index, ItemStack item);

    /**
     * Puts a stack into an equipment slot.
     *
     * @param slot the equipment slot
     * @param item the stack, or null to empty the slot
     */
    void setItem(EquipmentSlot slot, ItemStack item);

    /**
     * The stack in an equipment slot.
     *
     * @param slot the equipment slot
     * @return the stack; the hands give air rather than null
     */
    ItemStack getItem(EquipmentSlot slot);

    /**
     * Replaces the armour slots.
     *
     * @param items boots, leggings, chestplate, helmet
     */
    void setArmorContents(ItemStack[] items);

    /**
     * Replaces the extra slots.
     *
     * @param items the off hand
     */
    void setExtraContents(ItemStack[] items);

    void setHelmet(ItemStack helmet);

    void setChestplate(ItemStack chestplate);

    void setLeggings(ItemStack leggings);

    void setBoots(ItemStack boots);

    /**
     * The stack in the main hand.
     *
     * @return the stack, air when empty
     */
    ItemStack getItemInMainHand();

    void setItemInMainHand(ItemStack item);

    /**
     * The stack in the off hand.
     *
     * @return the stack, air when empty
     */
    ItemStack getItemInOffHand();

    void setItemInOffHand(ItemStack item);

    /**
     * The selected hotbar slot.
     *
     * @return 0-8
     */
    int getHeldItemSlot();

    /**
     * Selects a hotbar slot.
     *
     * @param slot 0-8
     * @throws IllegalArgumentException outside 0-8
     */
    void setHeldItemSlot(int slot);

    @Override
    HumanEntity getHolder();
}
