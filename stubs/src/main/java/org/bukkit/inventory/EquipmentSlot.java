// Stand-in for the Bukkit API type org.bukkit.inventory.EquipmentSlot (only the members ItemBlocker and the console use).
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND,
    OFF_HAND,
    FEET,
    LEGS,
    CHEST,
    HEAD,
    BODY
}
