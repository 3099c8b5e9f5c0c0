package pl.zallerix.itemblocker.rule;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Which worlds a rule preset is active in.
 *
 * <p>Instances are immutable and hold lowercased world IDs. The value {@code all}
 * (case-insensitive), blank entries, or an empty list all mean "every world" — the same meaning as
 * this type's {@link #ALL}.
 *
 * @param worlds world IDs the rule is active in — empty means every world
 */
public record WorldScope(Set<String> worlds) {

    private static final String ALL_KEYWORD = "all";

    /** A scope covering every world. */
    public static final WorldScope ALL = new WorldScope(Set.of());

    /**
     * Normalizes world IDs to trimmed lowercase; null/blank entries are dropped, and the same world
     * written in different cases collapses to one entry rather than remaining a duplicate.
     */
    public WorldScope {
        // A null or blank world is dropped, so ["World", "world", " "] becomes {"world"}.
        Set<String> normalized = new HashSet<>();
        for (String world : worlds) {
            if (world != null && !world.isBlank()) {
                normalized.add(world.trim().toLowerCase(Locale.ROOT));
            }
        }
        worlds = Set.copyOf(normalized);
    }

    /**
     * Builds a scope from raw world-ID strings, handling the {@code all} wildcard case-insensitively
     * and collapsing an empty or wildcard list into {@link #ALL}.
     *
     * @param worlds raw world entries
     */
    public static WorldScope of(Collection<String> worlds) {
        for (String world : worlds) {
            // A single "all" entry makes the whole scope ALL regardless of the other entries.
            if (world != null && world.trim().equalsIgnoreCase(ALL_KEYWORD)) {
                return ALL;
            }
        }
        // If every entry is blank, the scope is empty, which is returned as the shared ALL
        // instance.
        WorldScope scope = new WorldScope(new HashSet<>(worlds));
        return scope.worlds.isEmpty() ? ALL : scope;
    }

    /** Whether the rule applies everywhere, scoping merely being unused. */
    public boolean isAll() {
        return worlds.isEmpty();
    }

    /** Whether the rule is active in {@code world} — world names match case-insensitively. */
    public boolean includes(String world) {
        // Only the queried name is lowercased, not trimmed. A null world matches only an ALL
        // scope.
        return isAll() || world != null && worlds.contains(world.toLowerCase(Locale.ROOT));
    }

    /**
     * The least restrictive scope covering both: every world either scope names, or {@link #ALL}
     * when either side already covers every world.
     */
    public WorldScope union(WorldScope other) {
        // An empty set means every world, so merging it with a restricted set must stay ALL rather
        // than produce the restricted set.
        if (isAll() || other.isAll()) {
            return ALL;
        }
        Set<String> combined = new HashSet<>(worlds);
        combined.addAll(other.worlds);
        return new WorldScope(combined);
    }
}
