package pl.zallerix.itemblocker.rule;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.bukkit.Material;

/**
 * The set of materials rules can reference: non-legacy, non-air materials that are items.
 */
public final class ItemTypes {

    /**
     * Volatile lazy cache; concurrent first calls may each compute the list, with identical
     * results.
     */
    private static volatile List<String> keys;

    private ItemTypes() {}

    /** The blockable material with this key, or empty when there is none. */
    public static Optional<Material> parse(String key) {
        if (key == null || key.isBlank()) {
            return Optional.empty();
        }
        // matchMaterial accepts names such as "diamond_sword" or "minecraft:diamond_sword";
        // results that are not blockable become empty.
        Material material = Material.matchMaterial(key.trim());
        return isBlockable(material) ? Optional.of(material) : Optional.empty();
    }

    public static boolean isBlockable(Material material) {
        // Legacy materials are rejected first, before isAir and isItem.
        return material != null && !isLegacy(material) && !material.isAir() && material.isItem();
    }

    private static boolean isLegacy(Material material) {
        return material.isLegacy();
    }

    public static String key(Material material) {
        return material.name().toLowerCase(Locale.ROOT);
    }

    /** Every blockable material key, sorted and computed once. */
    public static List<String> keys() {
        List<String> result = keys;
        if (result == null) {
            result = Arrays.stream(Material.values())
                    .filter(ItemTypes::isBlockable)
                    .map(ItemTypes::key)
                    .sorted()
                    .toList();
            keys = result;
        }
        return result;
    }
}
