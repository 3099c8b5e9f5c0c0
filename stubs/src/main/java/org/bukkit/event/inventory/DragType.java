// Stand-in for the Bukkit API type org.bukkit.event.inventory.DragType (only the members ItemBlocker and the console use).
package org.bukkit.event.inventory;

/**
 * How a drag spreads the cursor.
 */
public enum DragType {
    /** One item into each slot (right button). */
    SINGLE,
    /** The cursor split evenly (left button). */
    EVEN
}
