// Stand-in for the Bukkit API type org.bukkit.Registry (only the members ItemBlocker and the console use).
package org.bukkit;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Stream;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.potion.PotionType;

import standin.StandinRegistry;

/**
 * The registered objects of one kind, by key. (No EFFECT registry: see PotionEffectType.)
 *
 * @param <T> the kind of object
 */
public interface Registry<T extends Keyed> extends Iterable<T> {

    /** The enchantments. */
    Registry<Enchantment> ENCHANTMENT = new StandinRegistry<>(() -> Arrays.asList(Enchantment.values()));

    /** The materials (legacy names left out). */
    Registry<Material> MATERIAL = new StandinRegistry<>(() -> Arrays.stream(Material.values())
            .filter(material -> !material.isLegacy()).toList());

    /** The base potion types. */
    Registry<PotionType> POTION = new StandinRegistry<>(() -> Arrays.asList(PotionType.values()));

    /**
     * The object with this key.
     *
     * @param key the key
     * @return the object, or null when none has that key
     */
    T get(NamespacedKey key);

    /**
     * Every registered object, in registration order.
     *
     * @return a stream of the objects
     */
    Stream<T> stream();

    /**
     * The object named by a loosely written key: any case, with or without the {@code minecraft:}
     * namespace, spaces for underscores.
     *
     * @param input the text
     * @return the object, or null
     */
    default T match(String input) {
        if (input == null) {
            return null;
        }
        String filtered = input.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", "_");
        NamespacedKey key = filtered.isEmpty() ? null : NamespacedKey.fromString(filtered);
        return key == null ? null : get(key);
    }
}
