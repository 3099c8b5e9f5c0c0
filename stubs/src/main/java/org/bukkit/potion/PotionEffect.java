// Stand-in for the Bukkit API type org.bukkit.potion.PotionEffect (only the members ItemBlocker and the console use).
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.NamespacedKey;
import org.bukkit.configuration.serialization.ConfigurationSerializable;

/**
 * Only type and amplifier have getters here, unlike Bukkit's PotionEffect, which also exposes
 * duration, ambient, particles and icon.
 */
public class PotionEffect implements ConfigurationSerializable {

    public static final int INFINITE_DURATION = -1;

    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean particles;
    private final boolean icon;

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles,
            boolean icon) {
        this.type = Objects.requireNonNull(type, "effect type cannot be null");
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.particles = particles;
        this.icon = icon;
    }

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
        this(type, duration, amplifier, ambient, particles, particles);
    }

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient) {
        this(type, duration, amplifier, ambient, true);
    }

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this(type, duration, amplifier, true);
    }

    /**
     * A missing duration or amplifier becomes 0 and a missing ambient flag becomes true here;
     * Bukkit throws for the first two and reads ambient as false.
     */
    public PotionEffect(Map<String, Object> map) {
        this(Objects.requireNonNull(PotionEffectType.getByKey(NamespacedKey.fromString(String.valueOf(map.get("effect")))),
                        "unknown effect " + map.get("effect")),
                ((Number) map.getOrDefault("duration", 0)).intValue(),
                ((Number) map.getOrDefault("amplifier", 0)).intValue(),
                !Boolean.FALSE.equals(map.get("ambient")),
                !Boolean.FALSE.equals(map.get("has-particles")),
                !Boolean.FALSE.equals(map.get("has-icon")));
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("effect", type.getKey().toString());
        map.put("duration", duration);
        map.put("amplifier", amplifier);
        map.put("ambient", ambient);
        map.put("has-particles", particles);
        map.put("has-icon", icon);
        return map;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getAmplifier() {
        return amplifier;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PotionEffect that && that.type.equals(type) && that.duration == duration
                && that.amplifier == amplifier && that.ambient == ambient && that.particles == particles
                && that.icon == icon;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, duration, amplifier, ambient, particles, icon);
    }

    @Override
    public String toString() {
        return type.getKey() + (ambient ? ":(" : ":") + duration + "t-x" + amplifier + (ambient ? ")" : "");
    }
}
