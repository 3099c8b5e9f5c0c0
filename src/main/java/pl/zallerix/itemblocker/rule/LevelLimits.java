package pl.zallerix.itemblocker.rule;

import java.util.Collections;
import java.util.Map;
import java.util.OptionalInt;
import java.util.TreeMap;

/**
 * Minimum enchantment levels from which an enchantment is blocked. A key that does
 * not appear is allowed at any level.
 */
public record LevelLimits(Map<String, Integer> minimumLevels, Map<String, EnchantmentMode> modes) {

    /** No level limits at all. */
    public static final LevelLimits NONE = new LevelLimits(Map.of());

    /**
     * Keys are normalised and sorted in a TreeMap; any minimum below 1 throws, naming the key.
     */
    public LevelLimits {
        TreeMap<String, Integer> copy = new TreeMap<>();
        minimumLevels.forEach((key, level) -> {
            if (level < 1) {
                throw new IllegalArgumentException(
                        "Minimum level for " + key + " must be at least 1, was " + level
                );
            }
            copy.put(RegistryKeys.normalize(key), level);
        });
        minimumLevels = Collections.unmodifiableMap(copy);
        TreeMap<String, EnchantmentMode> modesCopy = new TreeMap<>();
        // Only non-default modes of enchantments that have a limit are kept.
        modes.forEach((key, mode) -> {
            String normalised = RegistryKeys.normalize(key);
            if (mode != EnchantmentMode.BLOCK && copy.containsKey(normalised)) {
                modesCopy.put(normalised, mode);
            }
        });
        modes = Collections.unmodifiableMap(modesCopy);
    }

    /** Limits without any mode. */
    public LevelLimits(Map<String, Integer> minimumLevels) {
        this(minimumLevels, Map.of());
    }

    /** The lowest level to react to, or empty when the enchantment is never blocked. */
    public OptionalInt minimumLevel(String enchantmentKey) {
        Integer level = minimumLevels.get(RegistryKeys.normalize(enchantmentKey));
        return level == null ? OptionalInt.empty() : OptionalInt.of(level);
    }

    /** What to do at or above the minimum, block unless a mode says otherwise. */
    public EnchantmentMode mode(String enchantmentKey) {
        return modes.getOrDefault(RegistryKeys.normalize(enchantmentKey), EnchantmentMode.BLOCK);
    }

    public boolean hasModes() {
        return !modes.isEmpty();
    }

    /**
     * Blocks at or above the minimum: a minimum of 3 blocks levels 3 and higher but allows 2.
     */
    public boolean blocks(String enchantmentKey, int level) {
        OptionalInt minimum = minimumLevel(enchantmentKey);
        return minimum.isPresent() && level >= minimum.getAsInt();
    }

    public boolean contains(String enchantmentKey) {
        return minimumLevel(enchantmentKey).isPresent();
    }

    /** A copy with one more limit, replacing any existing one for that enchantment. */
    public LevelLimits with(String enchantmentKey, int minimumLevel) {
        TreeMap<String, Integer> updated = new TreeMap<>(minimumLevels);
        updated.put(RegistryKeys.normalize(enchantmentKey), minimumLevel);
        return new LevelLimits(updated, modes);
    }

    /** A copy where the limit on one enchantment behaves a different way. */
    public LevelLimits withMode(String enchantmentKey, EnchantmentMode mode) {
        TreeMap<String, EnchantmentMode> updated = new TreeMap<>(modes);
        updated.put(RegistryKeys.normalize(enchantmentKey), mode);
        return new LevelLimits(minimumLevels, updated);
    }

    /** A copy without one limit. */
    public LevelLimits without(String enchantmentKey) {
        TreeMap<String, Integer> updated = new TreeMap<>(minimumLevels);
        updated.remove(RegistryKeys.normalize(enchantmentKey));
        return new LevelLimits(updated, modes);
    }

    public boolean isEmpty() {
        return minimumLevels.isEmpty();
    }

    public int size() {
        return minimumLevels.size();
    }
}
