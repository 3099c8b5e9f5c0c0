// Stand-in for the Bukkit API type org.bukkit.inventory.ItemFlag (only the members ItemBlocker and the console use).
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS,
    HIDE_ATTRIBUTES,
    HIDE_UNBREAKABLE,
    HIDE_DESTROYS,
    HIDE_PLACED_ON,
    HIDE_ADDITIONAL_TOOLTIP,
    HIDE_DYE,
    HIDE_ARMOR_TRIM,
    HIDE_STORED_ENCHANTS
}
