package pl.zallerix.itemblocker.rule;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

/**
 * What the plugin can block. Every action has a stable lowercase key.
 */
public enum Action {
    CRAFTING,
    PICKUP,
    DROP,
    USE,
    PLACE,
    ARMOR,
    INVENTORY,
    HOPPER,
    SMITHING,
    ATTACK,
    BREAK,
    CRAFTER,
    DISPENSE,
    BREW,
    TRADE,
    LOOT,
    ENTITY_DROP;

    /** Keyword that expands to every action in {@link #OBTAIN}. */
    public static final String OBTAIN_KEYWORD = "obtain";

    /**
     * The actions {@code obtain} expands to: every way of obtaining an item. {@link #DROP}
     * is not part of it.
     */
    public static final Set<Action> OBTAIN = Collections.unmodifiableSet(EnumSet.of(
            CRAFTING, CRAFTER, SMITHING, BREW, TRADE, LOOT, ENTITY_DROP, PICKUP
    ));

    /**
     * Derived once from the constant name, so renaming a constant changes its key and any stored
     * configuration that uses it.
     */
    private final String key = name().toLowerCase(Locale.ROOT);

    /** The lowercase identifier of this action. */
    public String key() {
        return key;
    }

    /** Returns the action with this key, or empty when the key is unknown. */
    public static Optional<Action> fromKey(String key) {
        if (key == null) {
            return Optional.empty();
        }
        // Keys are matched after trimming and lowercasing, so " Pickup " resolves to PICKUP;
        // unknown or null input yields empty rather than throwing.
        String normalised = key.trim().toLowerCase(Locale.ROOT);
        for (Action action : values()) {
            if (action.key.equals(normalised)) {
                return Optional.of(action);
            }
        }
        return Optional.empty();
    }
}
