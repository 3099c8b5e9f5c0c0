package pl.zallerix.itemblocker.rule;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Which regions a rule preset is active in. A scoped preset only applies where the place lies in
 * one of its region IDs.
 *
 * <p>Instances are immutable and hold lowercased IDs, mirroring {@link WorldScope}. The value
 * {@code all} (case-insensitive), blank entries and an empty list all mean "applies anywhere" -
 * the same meaning as this type's {@link #ALL}.
 *
 * @param regions region IDs the rule is active in - empty means anywhere
 */
public record RegionScope(Set<String> regions) {

    private static final String ALL_KEYWORD = "all";

    /** A scope that applies anywhere. */
    public static final RegionScope ALL = new RegionScope(Set.of());

    /**
     * Normalizes region IDs to trimmed lowercase; null/blank entries are dropped, and the same ID
     * written in different cases collapses to one entry rather than remaining a duplicate.
     */
    public RegionScope {
        // The set is rebuilt rather than filtered in place because the incoming set may be
        // unmodifiable, and so that case variants collapse.
        Set<String> normalized = new HashSet<>();
        for (String region : regions) {
            if (region != null && !region.isBlank()) {
                normalized.add(region.trim().toLowerCase(Locale.ROOT));
            }
        }
        // Set.copyOf yields an unmodifiable set. Only of() recognizes the "all" keyword; the
        // constructor keeps "all" as an ordinary ID.
        regions = Set.copyOf(normalized);
    }

    /**
     * Builds a scope from raw region-ID strings, handling the {@code all} wildcard case-insensitively
     * and collapsing an empty or wildcard list into {@link #ALL}.
     */
    public static RegionScope of(Collection<String> regions) {
        // One "all" entry anywhere wins over the other entries. For example, ["spawn", " ALL "]
        // yields ALL.
        for (String region : regions) {
            if (region != null && region.trim().equalsIgnoreCase(ALL_KEYWORD)) {
                return ALL;
            }
        }
        // If every entry was null or blank, nothing survives normalization, and the result is the
        // shared ALL instance.
        RegionScope scope = new RegionScope(new HashSet<>(regions));
        return scope.regions.isEmpty() ? ALL : scope;
    }

    /** Whether the scope applies anywhere, regions merely being unused. */
    public boolean isAll() {
        return regions.isEmpty();
    }

    /** Whether the rule is active at a location whose regions are {@code regionsAtPlace}. */
    public boolean includesAny(Set<String> regionsAtPlace) {
        // The place's region IDs are compared as given against the stored lowercased IDs.
        return isAll() || regionsAtPlace.stream().anyMatch(regions::contains);
    }

}
