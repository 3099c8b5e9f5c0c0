// Stand-in for the Bukkit API type org.bukkit.entity.LivingEntity (only the members ItemBlocker and the console use).
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface LivingEntity extends Entity {

    boolean addPotionEffect(PotionEffect effect);

    PotionEffect getPotionEffect(PotionEffectType type);

    void removePotionEffect(PotionEffectType type);

    Collection<PotionEffect> getActivePotionEffects();
}
