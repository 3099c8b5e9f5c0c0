package pl.zallerix.itemblocker.rule;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Registry;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.potion.PotionEffectType;

import pl.zallerix.itemblocker.platform.Compat;

/**
 * The keys rules use for enchantments and potion effects: lowercase registry keys, with the
 * {@code minecraft} namespace left out, so vanilla entries read {@code sharpness} and entries of
 * other namespaces keep theirs, such as {@code myplugin:lifesteal}.
 */
public final class RegistryKeys {

    private static final String VANILLA_NAMESPACE = "minecraft:";

    private RegistryKeys() {}

    /** Trims and lowercases a key and drops a leading {@code minecraft:}. */
    public static String normalize(String key) {
        // Lowercased before the prefix check, so "Minecraft:Sharpness" also gives "sharpness".
        // Locale.ROOT keeps the result the same in every server locale.
        String normalized = key.trim().toLowerCase(Locale.ROOT);
        // Only the vanilla namespace is dropped; "minecraft:sharpness" and "sharpness" give the
        // same key, while "foo:bar" is kept whole.
        return normalized.startsWith(VANILLA_NAMESPACE)
                ? normalized.substring(VANILLA_NAMESPACE.length())
                : normalized;
    }

    public static String of(Enchantment enchantment) {
        // A NamespacedKey prints as namespace:key, so a vanilla enchantment arrives here as
        // minecraft:sharpness.
        return normalize(enchantment.getKey().toString());
    }

    /** The effect's key through {@link Compat#effectKey}, so legacy names map to modern keys. */
    public static String of(PotionEffectType effect) {
        return normalize(Compat.effectKey(effect).toString());
    }

    /** Every registered enchantment key, sorted. */
    public static List<String> enchantments() {
        List<String> keys = new ArrayList<>();
        for (Enchantment enchantment : Registry.ENCHANTMENT) {
            keys.add(of(enchantment));
        }
        // Distinct, so two entries that give the same key are listed once.
        return sortedDistinct(keys);
    }

    /** Every registered potion effect key, sorted. */
    public static List<String> effects() {
        List<String> keys = new ArrayList<>();
        for (PotionEffectType effect : PotionEffectType.values()) {
            // Older servers index this array by effect id and leave gaps as null.
            if (effect != null) {
                keys.add(of(effect));
            }
        }
        return sortedDistinct(keys);
    }

    private static List<String> sortedDistinct(List<String> keys) {
        // Natural String order, so keys of other namespaces sort among the vanilla ones by their
        // namespace.
        return keys.stream().distinct().sorted().toList();
    }
}
