package pl.zallerix.itemblocker.storage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Reads loosely typed YAML values, as written by hand in the rule files.
 */
public final class YamlValues {

    private YamlValues() {}

    /**
     * The strings of a YAML node: the entries of a list, or the comma-separated values of a single
     * string, such as {@code "crafting, pickup"}. Entries are trimmed and blank ones dropped. A
     * missing node or a section gives an empty list.
     */
    public static List<String> strings(Object node) {
        List<String> values = new ArrayList<>();
        // A map or section at the top yields nothing, rather than its toString text being split.
        if (node == null || node instanceof ConfigurationSection || node instanceof Map<?, ?>) {
            return values;
        }
        if (node instanceof Collection<?> list) {
            for (Object entry : list) {
                // Nested sections and empty entries hold no string; numbers such as a world
                // named 2024 are kept as their text.
                if (entry != null && !(entry instanceof ConfigurationSection) && !(entry instanceof Map<?, ?>)) {
                    add(values, entry.toString());
                }
            }
            return values;
        }
        // A single scalar may list several values separated by commas.
        for (String value : node.toString().split(",")) {
            add(values, value);
        }
        return values;
    }

    private static void add(List<String> values, String value) {
        // Trimmed before the blank check, so an entry of only spaces is dropped.
        String trimmed = value.trim();
        if (!trimmed.isEmpty()) {
            values.add(trimmed);
        }
    }
}
