package pl.zallerix.itemblocker.rule;

import java.util.Locale;
import java.util.Optional;

/**
 * What happens to an item whose enchantment reaches its blocked level. Every mode has a stable
 * lowercase key, the one written in {@code rules.yml} and typed after {@code mode:}.
 */
public enum EnchantmentMode {
    /** The item cannot be used; the default. */
    BLOCK,
    /** The enchantment is lowered to the highest allowed level. */
    DOWNGRADE,
    /** The enchantment is taken off the item. */
    REMOVE,
    /** The whole item is taken away. */
    CONFISCATE;

    /**
     * Derived once from the constant name, so renaming a constant changes its key and any stored
     * rule that uses it.
     */
    private final String key = name().toLowerCase(Locale.ROOT);

    /** The lowercase identifier of this mode. */
    public String key() {
        return key;
    }

    /** Returns the mode with this key, or empty when the key is unknown. */
    public static Optional<EnchantmentMode> fromKey(String key) {
        // A null key counts as unknown instead of throwing.
        if (key == null) {
            return Optional.empty();
        }
        // Keys are matched after trimming and lowercasing, so " Downgrade " resolves to DOWNGRADE.
        String normalised = key.trim().toLowerCase(Locale.ROOT);
        for (EnchantmentMode mode : values()) {
            // Compared against the stored key, so the constant names are lowercased only once.
            if (mode.key.equals(normalised)) {
                return Optional.of(mode);
            }
        }
        return Optional.empty();
    }

    /** The mode after this one in declaration order; the last one wraps around to the first. */
    public EnchantmentMode next() {
        EnchantmentMode[] modes = values();
        // With four modes, CONFISCATE (ordinal 3) gives (3 + 1) % 4 = 0, which is BLOCK.
        return modes[(ordinal() + 1) % modes.length];
    }
}
