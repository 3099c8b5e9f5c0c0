// Stand-in for the Bukkit API type org.bukkit.entity.LivingEntity (only the members ItemBlocker and the console use).
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * An entity that lives: mobs and players.
 */
public interface LivingEntity extends Entity {

    /**
     * What the entity wears and holds.
     *
     * @return the equipment
     */
    EntityEquipment getEquipment();

    /**
     * Adds a potion effect, replacing one of the same type.
     *
     * @param effect the effect
     * @return true when added
     */
    boolean addPotionEffect(PotionEffect effect);

    /**
     * Whether an effect of this type is active.
     *
     * @param type the effect type
     * @return true when active
     */
    boolean hasPotionEffect(PotionEffectType type);

    /**
     * The active effect of this type.
     *
     * @param type the effect type
     * @return the effect, or null
     */
    PotionEffect getPotionEffect(PotionEffectType type);

    /**
     * Removes the active effect of this type.
     *
     * @param type the effect type
     */
    void removePotionEffect(PotionEffectType type);

    /**
     * Every active effect.
     *
     * @return the effects
     */
    Collection<PotionEffect> getActivePotionEffects();
}
