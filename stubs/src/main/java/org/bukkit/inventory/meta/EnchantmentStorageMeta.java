// Stand-in for the Bukkit API type org.bukkit.inventory.meta.EnchantmentStorageMeta (only the members ItemBlocker and the console use).
package org.bukkit.inventory.meta;

import java.util.Map;

import org.bukkit.enchantments.Enchantment;

/**
 * The meta of an enchanted book: enchantments stored to be applied, not active on the book.
 */
public interface EnchantmentStorageMeta extends ItemMeta {

    boolean hasStoredEnchants();

    boolean hasStoredEnchant(Enchantment ench);

    /**
     * The level of a stored enchantment.
     *
     * @param ench the enchantment
     * @return the level, 0 when absent
     */
    int getStoredEnchantLevel(Enchantment ench);

    /**
     * The stored enchantments and their levels.
     *
     * @return an immutable copy
     */
    Map<Enchantment, Integer> getStoredEnchants();

    /**
     * Stores an enchantment.
     *
     * @param ench the enchantment
     * @param level the level
     * @param ignoreLevelRestriction whether levels outside start..max level are allowed
     * @return true when the meta changed
     */
    boolean addStoredEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);

    /**
     * Removes a stored enchantment.
     *
     * @param ench the enchantment
     * @return true when it was present
     */
    boolean removeStoredEnchant(Enchantment ench);

    @Override
    EnchantmentStorageMeta clone();
}
