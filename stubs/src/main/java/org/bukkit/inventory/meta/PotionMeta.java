// Stand-in for the Bukkit API type org.bukkit.inventory.meta.PotionMeta (only the members ItemBlocker and the console use).
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionType;

public interface PotionMeta extends ItemMeta {

    void setBasePotionType(PotionType type);

    PotionType getBasePotionType();

    List<PotionEffect> getCustomEffects();

    boolean addCustomEffect(PotionEffect effect, boolean overwrite);

    @Override
    PotionMeta clone();
}
