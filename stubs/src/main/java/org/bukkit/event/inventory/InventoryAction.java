// Stand-in for the Bukkit API type org.bukkit.event.inventory.InventoryAction (only the members ItemBlocker and the console use).
package org.bukkit.event.inventory;

/**
 * What a click does to the items involved.
 */
public enum InventoryAction {
    /** Nothing happens. */
    NOTHING,
    /** The whole clicked stack goes onto the cursor. */
    PICKUP_ALL,
    /** Part of the clicked stack goes onto the cursor. */
    PICKUP_SOME,
    /** Half of the clicked stack goes onto the cursor. */
    PICKUP_HALF,
    /** One item goes onto the cursor. */
    PICKUP_ONE,
    /** The whole cursor goes into the slot. */
    PLACE_ALL,
    /** Part of the cursor goes into the slot. */
    PLACE_SOME,
    /** One item of the cursor goes into the slot. */
    PLACE_ONE,
    /** The cursor and the slot swap. */
    SWAP_WITH_CURSOR,
    /** The whole cursor is dropped. */
    DROP_ALL_CURSOR,
    /** One item of the cursor is dropped. */
    DROP_ONE_CURSOR,
    /** The whole slot is dropped. */
    DROP_ALL_SLOT,
    /** One item of the slot is dropped. */
    DROP_ONE_SLOT,
    /** The slot moves to the other inventory (shift click). */
    MOVE_TO_OTHER_INVENTORY,
    /** The slot goes to a hotbar slot and the hotbar stack is re-added elsewhere. */
    HOTBAR_MOVE_AND_READD,
    /** The slot and a hotbar slot swap. */
    HOTBAR_SWAP,
    /** A full stack of the slot is cloned onto the cursor. */
    CLONE_STACK,
    /** Similar stacks are collected onto the cursor. */
    COLLECT_TO_CURSOR,
    /** Something the server cannot name. */
    UNKNOWN
}
