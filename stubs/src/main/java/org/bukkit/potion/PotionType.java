// Stand-in for the Bukkit API type org.bukkit.potion.PotionType (only the members ItemBlocker and the console use).
package org.bukkit.potion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

/**
 * Each constant's effects here come from a comma-separated key:amplifier:duration string parsed on
 * every getPotionEffects call; TURTLE_MASTER, for example, gives slowness amplifier 3 and
 * resistance amplifier 2, each with duration 400. isInstant, isExtendable, isUpgradeable and
 * getMaxLevel are absent, unlike Bukkit's.
 */
public enum PotionType implements Keyed {
    WATER(""),
    MUNDANE(""),
    THICK(""),
    AWKWARD(""),
    NIGHT_VISION("night_vision:0:3600"),
    LONG_NIGHT_VISION("night_vision:0:9600"),
    INVISIBILITY("invisibility:0:3600"),
    LONG_INVISIBILITY("invisibility:0:9600"),
    LEAPING("jump_boost:0:3600"),
    LONG_LEAPING("jump_boost:0:9600"),
    STRONG_LEAPING("jump_boost:1:1800"),
    FIRE_RESISTANCE("fire_resistance:0:3600"),
    LONG_FIRE_RESISTANCE("fire_resistance:0:9600"),
    SWIFTNESS("speed:0:3600"),
    LONG_SWIFTNESS("speed:0:9600"),
    STRONG_SWIFTNESS("speed:1:1800"),
    SLOWNESS("slowness:0:1800"),
    LONG_SLOWNESS("slowness:0:4800"),
    STRONG_SLOWNESS("slowness:3:400"),
    WATER_BREATHING("water_breathing:0:3600"),
    LONG_WATER_BREATHING("water_breathing:0:9600"),
    HEALING("instant_health:0:1"),
    STRONG_HEALING("instant_health:1:1"),
    HARMING("instant_damage:0:1"),
    STRONG_HARMING("instant_damage:1:1"),
    POISON("poison:0:900"),
    LONG_POISON("poison:0:1800"),
    STRONG_POISON("poison:1:432"),
    REGENERATION("regeneration:0:900"),
    LONG_REGENERATION("regeneration:0:1800"),
    STRONG_REGENERATION("regeneration:1:450"),
    STRENGTH("strength:0:3600"),
    LONG_STRENGTH("strength:0:9600"),
    STRONG_STRENGTH("strength:1:1800"),
    WEAKNESS("weakness:0:1800"),
    LONG_WEAKNESS("weakness:0:4800"),
    LUCK("luck:0:6000"),
    TURTLE_MASTER("slowness:3:400,resistance:2:400"),
    LONG_TURTLE_MASTER("slowness:3:800,resistance:2:800"),
    STRONG_TURTLE_MASTER("slowness:5:400,resistance:3:400"),
    SLOW_FALLING("slow_falling:0:1800"),
    LONG_SLOW_FALLING("slow_falling:0:4800"),
    WIND_CHARGED("wind_charged:0:3600"),
    WEAVING("weaving:0:3600"),
    OOZING("oozing:0:3600"),
    INFESTED("infested:0:3600");

    private final String effects;

    PotionType(String effects) {
        this.effects = effects;
    }

    public List<PotionEffect> getPotionEffects() {
        List<PotionEffect> list = new ArrayList<>();
        for (String effect : effects.isEmpty() ? new String[0] : effects.split(",")) {
            String[] parts = effect.split(":");
            list.add(new PotionEffect(PotionEffectType.getByKey(NamespacedKey.minecraft(parts[0])),
                    Integer.parseInt(parts[2]), Integer.parseInt(parts[1])));
        }
        return list;
    }

    @Deprecated
    public PotionEffectType getEffectType() {
        List<PotionEffect> list = getPotionEffects();
        return list.isEmpty() ? null : list.get(0).getType();
    }

    private static boolean has(String name) {
        for (PotionType type : values()) {
            if (type.name().equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }
}
