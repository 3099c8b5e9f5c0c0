// Stand-in for the Bukkit API type org.bukkit.inventory.meta.PotionMeta (only the members ItemBlocker and the console use).
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;

/**
 * The meta of a potion or tipped arrow: a base type and custom effects.
 */
public interface PotionMeta extends ItemMeta {

    /**
     * Sets the base type; null removes it.
     *
     * @param type the base type
     */
    void setBasePotionType(PotionType type);

    /**
     * The base type.
     *
     * @return the base type, or null when none is set
     */
    PotionType getBasePotionType();

    boolean hasBasePotionType();

    boolean hasCustomEffects();

    /**
     * The custom effects, besides those of the base type.
     *
     * @return an immutable copy
     */
    List<PotionEffect> getCustomEffects();

    /**
     * Adds a custom effect.
     *
     * @param effect the effect
     * @param overwrite whether an effect of the same type is replaced
     * @return true when the meta changed
     */
    boolean addCustomEffect(PotionEffect effect, boolean overwrite);

    boolean removeCustomEffect(PotionEffectType type);

    boolean hasCustomEffect(PotionEffectType type);

    boolean clearCustomEffects();

    @Override
    PotionMeta clone();
}
