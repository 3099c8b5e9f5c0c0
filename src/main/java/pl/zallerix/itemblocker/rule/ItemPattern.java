/*
 * Parses a configured word into either a glob over lowercase material keys or an item tag
 * reference, and tests materials against it. parse picks the form and returns empty for anything
 * else; matches uses the compiled glob, or looks the tag up through Bukkit on first use and caches
 * it in a volatile field. Equality and hashing use only the lowercased text.
 */
package pl.zallerix.itemblocker.rule;

import java.util.Locale;
import java.util.Optional;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Tag;

/**
 * A pattern that matches material keys. Supports asterisk wildcards and
 * {@code #namespace:path} item tag references; tags are resolved lazily on first use.
 */
public final class ItemPattern {

    /**
     * Requires at least one asterisk among lowercase letters, digits and underscores, so a plain
     * key such as stone is rejected.
     */
    private static final Pattern GLOB = Pattern.compile("[a-z0-9_*]*\\*[a-z0-9_*]*");
    private static final Pattern TAG = Pattern.compile("#([a-z0-9_.-]+:)?[a-z0-9_./-]+");

    private final String text;
    private final Pattern glob;
    private final NamespacedKey tagKey;
    private volatile Tag<Material> tag;

    private ItemPattern(String text, Pattern glob, NamespacedKey tagKey) {
        this.text = text;
        this.glob = glob;
        this.tagKey = tagKey;
    }

    public static Optional<ItemPattern> parse(String input) {
        if (input == null) {
            return Optional.empty();
        }
        String value = input.trim().toLowerCase(Locale.ROOT);
        if (GLOB.matcher(value).matches()) {
            // Each asterisk becomes .* and the other allowed characters have no regex meaning, so
            // diamond_* matches diamond_sword but not netherite_sword.
            Pattern compiled = Pattern.compile(value.replace("*", ".*"));
            return Optional.of(new ItemPattern(value, compiled, null));
        }
        if (TAG.matcher(value).matches()) {
            // The leading # is dropped; a tag written without a namespace gets the default
            // minecraft namespace from NamespacedKey.fromString.
            NamespacedKey key = NamespacedKey.fromString(value.substring(1));
            return key == null ? Optional.empty() : Optional.of(new ItemPattern(value, null, key));
        }
        return Optional.empty();
    }

    /** Whether a word looks like a pattern rather than an item key. */
    public static boolean looksLikePattern(String input) {
        return input != null && (input.contains("*") || input.startsWith("#"));
    }

    public String text() {
        return text;
    }

    public boolean matches(Material material) {
        if (glob != null) {
            return glob.matcher(ItemTypes.key(material)).matches();
        }
        Tag<Material> resolved = tag();
        return resolved != null && resolved.isTagged(material);
    }

    /**
     * Concurrent first calls may each look the tag up, which is harmless. An unknown tag leaves
     * the field null, so the lookup repeats on every call and matches returns false.
     */
    private Tag<Material> tag() {
        Tag<Material> resolved = tag;
        if (resolved == null) {
            resolved = Bukkit.getTag("items", tagKey, Material.class);
            tag = resolved;
        }
        return resolved;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemPattern pattern && pattern.text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
