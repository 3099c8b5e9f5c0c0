// Stand-in for the Bukkit API type org.bukkit.inventory.meta.ItemMeta (only the members ItemBlocker and the console use).
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataHolder;

public interface ItemMeta extends Cloneable, ConfigurationSerializable, PersistentDataHolder {

    boolean hasDisplayName();

    String getDisplayName();

    void setDisplayName(String name);

    boolean hasItemName();

    String getItemName();

    void setItemName(String name);

    boolean hasLore();

    List<String> getLore();

    void setLore(List<String> lore);

    boolean hasCustomModelData();

    int getCustomModelData();

    void setCustomModelData(Integer data);

    Map<Enchantment, Integer> getEnchants();

    boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);

    boolean removeEnchant(Enchantment ench);

    void addItemFlags(ItemFlag... itemFlags);

    ItemMeta clone();
}
