// Stand-in for the Bukkit API type org.bukkit.potion.PotionEffectType (only the members ItemBlocker and the console use).
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.Translatable;

import standin.StandinEffectType;

/**
 * Types here come from a fixed list built into two maps, one by key and one by upper-case name,
 * rather than from Bukkit's registry, and isInstant and getColor are absent. Because both maps are
 * filled as each constant is created, they must be declared above the constants.
 */
public abstract class PotionEffectType implements Translatable {

    private static final Map<NamespacedKey, PotionEffectType> BY_KEY = new LinkedHashMap<>();
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();

    public static final PotionEffectType SPEED = add("speed", "SPEED");
    public static final PotionEffectType SLOWNESS = add("slowness", "SLOW");
    public static final PotionEffectType HASTE = add("haste", "FAST_DIGGING");
    public static final PotionEffectType MINING_FATIGUE = add("mining_fatigue", "SLOW_DIGGING");
    public static final PotionEffectType STRENGTH = add("strength", "INCREASE_DAMAGE");
    public static final PotionEffectType INSTANT_HEALTH = add("instant_health", "HEAL");
    public static final PotionEffectType INSTANT_DAMAGE = add("instant_damage", "HARM");
    public static final PotionEffectType JUMP_BOOST = add("jump_boost", "JUMP");
    public static final PotionEffectType NAUSEA = add("nausea", "CONFUSION");
    public static final PotionEffectType REGENERATION = add("regeneration", "REGENERATION");
    public static final PotionEffectType RESISTANCE = add("resistance", "DAMAGE_RESISTANCE");
    public static final PotionEffectType FIRE_RESISTANCE = add("fire_resistance", "FIRE_RESISTANCE");
    public static final PotionEffectType WATER_BREATHING = add("water_breathing", "WATER_BREATHING");
    public static final PotionEffectType INVISIBILITY = add("invisibility", "INVISIBILITY");
    public static final PotionEffectType BLINDNESS = add("blindness", "BLINDNESS");
    public static final PotionEffectType NIGHT_VISION = add("night_vision", "NIGHT_VISION");
    public static final PotionEffectType HUNGER = add("hunger", "HUNGER");
    public static final PotionEffectType WEAKNESS = add("weakness", "WEAKNESS");
    public static final PotionEffectType POISON = add("poison", "POISON");
    public static final PotionEffectType WITHER = add("wither", "WITHER");
    public static final PotionEffectType HEALTH_BOOST = add("health_boost", "HEALTH_BOOST");
    public static final PotionEffectType ABSORPTION = add("absorption", "ABSORPTION");
    public static final PotionEffectType SATURATION = add("saturation", "SATURATION");
    public static final PotionEffectType GLOWING = add("glowing", "GLOWING");
    public static final PotionEffectType LEVITATION = add("levitation", "LEVITATION");
    public static final PotionEffectType LUCK = add("luck", "LUCK");
    public static final PotionEffectType UNLUCK = add("unluck", "UNLUCK");
    public static final PotionEffectType SLOW_FALLING = add("slow_falling", "SLOW_FALLING");
    public static final PotionEffectType CONDUIT_POWER = add("conduit_power", "CONDUIT_POWER");
    public static final PotionEffectType DOLPHINS_GRACE = add("dolphins_grace", "DOLPHINS_GRACE");
    public static final PotionEffectType BAD_OMEN = add("bad_omen", "BAD_OMEN");
    public static final PotionEffectType HERO_OF_THE_VILLAGE = add("hero_of_the_village", "HERO_OF_THE_VILLAGE");
    public static final PotionEffectType DARKNESS = add("darkness", "DARKNESS");
    public static final PotionEffectType TRIAL_OMEN = add("trial_omen", "TRIAL_OMEN");
    public static final PotionEffectType RAID_OMEN = add("raid_omen", "RAID_OMEN");
    public static final PotionEffectType WIND_CHARGED = add("wind_charged", "WIND_CHARGED");
    public static final PotionEffectType WEAVING = add("weaving", "WEAVING");
    public static final PotionEffectType OOZING = add("oozing", "OOZING");
    public static final PotionEffectType INFESTED = add("infested", "INFESTED");

    private static PotionEffectType add(String key, String legacyName) {
        PotionEffectType type = new StandinEffectType(NamespacedKey.minecraft(key), legacyName);
        BY_KEY.put(type.getKey(), type);
        BY_NAME.put(legacyName, type);
        BY_NAME.putIfAbsent(key.toUpperCase(Locale.ROOT), type);
        return type;
    }

    public abstract NamespacedKey getKey();

    @Deprecated
    public abstract String getName();

    public static PotionEffectType getByKey(NamespacedKey key) {
        return key == null ? null : BY_KEY.get(key);
    }

    @Deprecated
    public static PotionEffectType getByName(String name) {
        return name == null ? null : BY_NAME.get(name.trim().toUpperCase(Locale.ROOT));
    }

    @Deprecated
    public static PotionEffectType[] values() {
        return BY_KEY.values().toArray(new PotionEffectType[0]);
    }
}
