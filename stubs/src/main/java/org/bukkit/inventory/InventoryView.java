// Stand-in for the Bukkit API type org.bukkit.inventory.InventoryView (an interface since 1.21; only the members ItemBlocker and the console use).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * What a player looks at while an inventory is open: the top inventory and their own below it, with
 * raw slots numbered over both.
 */
public interface InventoryView {

    /** The raw slot of a click outside the window. */
    int OUTSIDE = -999;

    /**
     * The upper inventory.
     *
     * @return the top inventory
     */
    Inventory getTopInventory();

    /**
     * The lower inventory, the player's own.
     *
     * @return the bottom inventory
     */
    Inventory getBottomInventory();

    /**
     * The player looking.
     *
     * @return the player
     */
    HumanEntity getPlayer();

    /**
     * The type of the view, the type of its top inventory.
     *
     * @return the type
     */
    InventoryType getType();

    /**
     * Puts a stack into a raw slot.
     *
     * @param slot the raw slot
     * @param item the stack, or null
     */
    void setItem(int slot, ItemStack item);

    /**
     * The stack in a raw slot.
     *
     * @param slot the raw slot
     * @return the stack, or null
     */
    ItemStack getItem(int slot);

    /**
     * Sets the stack on the player's cursor.
     *
     * @param item the stack, or null
     */
    void setCursor(ItemStack item);

    /**
     * The stack on the player's cursor.
     *
     * @return the stack, or null
     */
    ItemStack getCursor();

    /**
     * The inventory a raw slot belongs to.
     *
     * @param rawSlot the raw slot
     * @return the top or bottom inventory, or null outside the window
     */
    Inventory getInventory(int rawSlot);

    /**
     * The index inside its inventory of a raw slot.
     *
     * @param rawSlot the raw slot
     * @return the inventory index
     */
    int convertSlot(int rawSlot);

    /**
     * The kind of a raw slot.
     *
     * @param slot the raw slot
     * @return the slot type
     */
    InventoryType.SlotType getSlotType(int slot);

    /**
     * Closes the view for its player.
     */
    void close();

    /**
     * The number of raw slots.
     *
     * @return the slot count
     */
    int countSlots();

    /**
     * The title shown.
     *
     * @return the title
     */
    String getTitle();

    /**
     * The title the view was opened with.
     *
     * @return the original title
     */
    String getOriginalTitle();

    /**
     * Changes the title shown.
     *
     * @param title the new title
     */
    void setTitle(String title);
}
