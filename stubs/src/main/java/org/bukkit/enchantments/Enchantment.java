// Stand-in for the Bukkit API type org.bukkit.enchantments.Enchantment (only the members ItemBlocker and the console use).
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.Translatable;

import standin.StandinEnchantment;

public abstract class Enchantment implements Keyed, Translatable {

    /**
     * Only the 42 enchantments declared below exist here, each a StandinEnchantment, so getByKey
     * gives null for any other key; Bukkit fills these from the server's registry.
     */
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new LinkedHashMap<>();

    public static final Enchantment PROTECTION = add("protection", 4);
    public static final Enchantment FIRE_PROTECTION = add("fire_protection", 4);
    public static final Enchantment FEATHER_FALLING = add("feather_falling", 4);
    public static final Enchantment BLAST_PROTECTION = add("blast_protection", 4);
    public static final Enchantment PROJECTILE_PROTECTION = add("projectile_protection", 4);
    public static final Enchantment RESPIRATION = add("respiration", 3);
    public static final Enchantment AQUA_AFFINITY = add("aqua_affinity", 1);
    public static final Enchantment THORNS = add("thorns", 3);
    public static final Enchantment DEPTH_STRIDER = add("depth_strider", 3);
    public static final Enchantment FROST_WALKER = add("frost_walker", 2);
    public static final Enchantment BINDING_CURSE = add("binding_curse", 1);
    public static final Enchantment SHARPNESS = add("sharpness", 5);
    public static final Enchantment SMITE = add("smite", 5);
    public static final Enchantment BANE_OF_ARTHROPODS = add("bane_of_arthropods", 5);
    public static final Enchantment KNOCKBACK = add("knockback", 2);
    public static final Enchantment FIRE_ASPECT = add("fire_aspect", 2);
    public static final Enchantment LOOTING = add("looting", 3);
    public static final Enchantment SWEEPING_EDGE = add("sweeping_edge", 3);
    public static final Enchantment EFFICIENCY = add("efficiency", 5);
    public static final Enchantment SILK_TOUCH = add("silk_touch", 1);
    public static final Enchantment UNBREAKING = add("unbreaking", 3);
    public static final Enchantment FORTUNE = add("fortune", 3);
    public static final Enchantment POWER = add("power", 5);
    public static final Enchantment PUNCH = add("punch", 2);
    public static final Enchantment FLAME = add("flame", 1);
    public static final Enchantment INFINITY = add("infinity", 1);
    public static final Enchantment LUCK_OF_THE_SEA = add("luck_of_the_sea", 3);
    public static final Enchantment LURE = add("lure", 3);
    public static final Enchantment LOYALTY = add("loyalty", 3);
    public static final Enchantment IMPALING = add("impaling", 5);
    public static final Enchantment RIPTIDE = add("riptide", 3);
    public static final Enchantment CHANNELING = add("channeling", 1);
    public static final Enchantment MULTISHOT = add("multishot", 1);
    public static final Enchantment QUICK_CHARGE = add("quick_charge", 3);
    public static final Enchantment PIERCING = add("piercing", 4);
    public static final Enchantment DENSITY = add("density", 5);
    public static final Enchantment BREACH = add("breach", 4);
    public static final Enchantment WIND_BURST = add("wind_burst", 3);
    public static final Enchantment MENDING = add("mending", 1);
    public static final Enchantment VANISHING_CURSE = add("vanishing_curse", 1);
    public static final Enchantment SOUL_SPEED = add("soul_speed", 3);
    public static final Enchantment SWIFT_SNEAK = add("swift_sneak", 3);

    private static Enchantment add(String key, int maxLevel) {
        Enchantment enchantment = new StandinEnchantment(NamespacedKey.minecraft(key), maxLevel);
        BY_KEY.put(enchantment.getKey(), enchantment);
        return enchantment;
    }

    public abstract int getMaxLevel();

    public abstract int getStartLevel();

    @Deprecated
    public static Enchantment getByKey(NamespacedKey key) {
        return key == null ? null : BY_KEY.get(key);
    }

    @Deprecated
    public static Enchantment[] values() {
        return BY_KEY.values().toArray(new Enchantment[0]);
    }
}
