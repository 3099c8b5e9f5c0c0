// Stand-in for the Bukkit API type org.bukkit.inventory.EquipmentSlot (only the members ItemBlocker and the console use).
package org.bukkit.inventory;

/**
 * The slots an entity holds or wears items in.
 */
public enum EquipmentSlot {
    HAND,
    OFF_HAND,
    FEET,
    LEGS,
    CHEST,
    HEAD,
    /** The body of an animal (horse or wolf armour). */
    BODY
}
