// Stand-in for the Bukkit API type org.bukkit.event.inventory.DragType (only the members ItemBlocker and the console use).
package org.bukkit.event.inventory;

public enum DragType {
    SINGLE,
    EVEN
}
