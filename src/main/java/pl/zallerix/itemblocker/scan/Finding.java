package pl.zallerix.itemblocker.scan;

import org.bukkit.inventory.ItemStack;

/**
 * A blocked stack found by a scan.
 *
 * @param holder the player or container that held it
 * @param item   a copy of the stack as it was found
 * @param preset the name of the preset that blocks it
 */
public record Finding(String holder, ItemStack item, String preset) {
}
