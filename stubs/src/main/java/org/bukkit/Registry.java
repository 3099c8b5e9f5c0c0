// Stand-in for the Bukkit API type org.bukkit.Registry (only the members ItemBlocker and the console use).
package org.bukkit;

import java.util.Arrays;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.potion.PotionType;

import standin.StandinRegistry;

public interface Registry<T extends Keyed> extends Iterable<T> {

    Registry<Enchantment> ENCHANTMENT = new StandinRegistry<>(() -> Arrays.asList(Enchantment.values()));

    Registry<Material> MATERIAL = new StandinRegistry<>(() -> Arrays.stream(Material.values())
            .filter(material -> !material.isLegacy()).toList());

    Registry<PotionType> POTION = new StandinRegistry<>(() -> Arrays.asList(PotionType.values()));

    T get(NamespacedKey key);

}
