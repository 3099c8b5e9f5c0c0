package pl.zallerix.itemblocker.rule;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * A place a rule can be active in.
 *
 * @param world world the rule applies in
 * @param regions regions of that world, lowercase, or empty for the whole world
 */
public record Place(String world, Set<String> regions) {

    /**
     * Regions are lowercased and copied into an immutable set; a null region throws.
     */
    public Place {
        Set<String> normalised = new HashSet<>();
        regions.forEach(region -> normalised.add(region.toLowerCase(Locale.ROOT)));
        regions = Set.copyOf(normalised);
    }

    /** The whole world, whatever regions exist in it. */
    public static Place inWorld(String world) {
        return new Place(world, Set.of());
    }
}
