// Stand-in for the Bukkit API type org.bukkit.inventory.meta.ItemMeta (only the members ItemBlocker and the console use).
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataHolder;

/**
 * The extra data of an item stack: name, lore, model, enchantments, flags and plug-in data.
 * A stack hands out copies of its meta; changes count once set back with ItemStack.setItemMeta.
 */
public interface ItemMeta extends Cloneable, ConfigurationSerializable, PersistentDataHolder {

    boolean hasDisplayName();

    /**
     * The display name, with its colour codes.
     *
     * @return the name, or an empty string when there is none
     */
    String getDisplayName();

    /**
     * Sets the display name; null or "" removes it.
     *
     * @param name the name
     */
    void setDisplayName(String name);

    boolean hasItemName();

    String getItemName();

    void setItemName(String name);

    boolean hasLore();

    /**
     * The lore lines.
     *
     * @return a copy of the lines, or null when there is no lore
     */
    List<String> getLore();

    /**
     * Sets the lore; null or an empty list removes it.
     *
     * @param lore the lines
     */
    void setLore(List<String> lore);

    boolean hasCustomModelData();

    /**
     * The custom model number; check {@link #hasCustomModelData()} first.
     *
     * @return the number, 0 when none is set
     */
    int getCustomModelData();

    /**
     * Sets the custom model number; null removes it.
     *
     * @param data the number
     */
    void setCustomModelData(Integer data);

    boolean hasEnchants();

    boolean hasEnchant(Enchantment ench);

    /**
     * The level of the enchantment.
     *
     * @param ench the enchantment
     * @return the level, 0 when absent
     */
    int getEnchantLevel(Enchantment ench);

    /**
     * The enchantments and their levels.
     *
     * @return an immutable copy
     */
    Map<Enchantment, Integer> getEnchants();

    /**
     * Adds an enchantment.
     *
     * @param ench the enchantment
     * @param level the level
     * @param ignoreLevelRestriction whether levels outside start..max level are allowed
     * @return true when the meta changed
     */
    boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);

    /**
     * Removes an enchantment.
     *
     * @param ench the enchantment
     * @return true when it was present
     */
    boolean removeEnchant(Enchantment ench);

    void addItemFlags(ItemFlag... itemFlags);

    void removeItemFlags(ItemFlag... itemFlags);

    /**
     * The flags set.
     *
     * @return an immutable copy
     */
    Set<ItemFlag> getItemFlags();

    boolean hasItemFlag(ItemFlag flag);

    ItemMeta clone();
}
