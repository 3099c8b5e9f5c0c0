package pl.zallerix.itemblocker.message;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import pl.zallerix.itemblocker.rule.ItemTypes;
import pl.zallerix.itemblocker.rule.RegistryKeys;

/**
 * Human-readable names. Items keep their own display name; otherwise the
 * name is built from the registry key, e.g. {@code minecraft:bow_of_the_sea}
 * becomes "Bow of the Sea".
 */
public final class Names {

	private static final Set<String> LOWERCASE_WORDS = Set.of("a", "and", "of", "on", "the", "with");
	private static final Set<String> UPPERCASE_WORDS = Set.of("tnt");
	/**
	 * These are looked up once at class load and are empty when the server's ItemMeta lacks the
	 * method.
	 */
	private static final Optional<Method> HAS_ITEM_NAME = itemMetaMethod("hasItemName");
	private static final Optional<Method> GET_ITEM_NAME = itemMetaMethod("getItemName");

	private Names() {
	}

	public static String of(Material material) {
		return ofKey(ItemTypes.key(material));
	}

	/** The stack's own name if it has one, otherwise the name of its material. */
	public static String of(ItemStack item) {
		return customName(item).orElseGet(() -> of(item.getType()));
	}

	public static String ofKey(String key) {
		String normalized = RegistryKeys.normalize(key);
		// Without a colon, lastIndexOf gives -1 and the whole key is used.
		String path = normalized.substring(normalized.lastIndexOf(':') + 1);
		StringBuilder name = new StringBuilder();
		for (String word : path.split("_")) {
			// Empty words from doubled, leading or trailing underscores are skipped.
			if (word.isEmpty()) {
				continue;
			}
			if (!name.isEmpty()) {
				name.append(' ');
			}
			if (UPPERCASE_WORDS.contains(word)) {
				name.append(word.toUpperCase(Locale.ROOT));
			} else if (!name.isEmpty() && LOWERCASE_WORDS.contains(word)) {
				name.append(word);
			} else {
				// Only the first letter is uppercased; the rest of the word is kept as written.
				name.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
			}
		}
		return name.toString();
	}

	/** The client-side language entry for a material, built from the path of its key. */
	public static String translationKey(Material material) {
		String path = ItemTypes.key(material);
		path = path.substring(path.lastIndexOf(':') + 1);
		// Example: a block with key minecraft:stone gives "block.minecraft.stone".
		return (material.isBlock() ? "block" : "item") + ".minecraft." + path;
	}

	/** The language entry for a vanilla enchantment or effect key, or null for a namespaced one. */
	public static String translationKey(String kind, String key) {
		String normalized = RegistryKeys.normalize(key);
		// Null whenever the normalized key still holds a colon, so the plain name is shown
		// instead.
		return normalized.contains(":") ? null : kind + ".minecraft." + normalized;
	}

	/** The stack's own name — display name or item name — if it has one. */
	static Optional<String> customName(ItemStack item) {
		if (!item.hasItemMeta()) {
			return Optional.empty();
		}
		ItemMeta meta = item.getItemMeta();
		if (meta.hasDisplayName()) {
			return plain(meta.getDisplayName());
		}
		/* The item name methods are not present on every server version, so they are looked up by reflection. */
		if (HAS_ITEM_NAME.isPresent() && GET_ITEM_NAME.isPresent()) {
			try {
				if ((Boolean) HAS_ITEM_NAME.get().invoke(meta)) {
					return plain((String) GET_ITEM_NAME.get().invoke(meta));
				}
			} catch (ReflectiveOperationException ignored) {
				/* Fall through to no custom name. */
			}
		}
		return Optional.empty();
	}

	private static Optional<String> plain(String name) {
		String stripped = ChatColor.stripColor(name);
		// A name that is blank after stripping counts as none, so the material name is used.
		return stripped == null || stripped.isBlank() ? Optional.empty() : Optional.of(stripped.trim());
	}

	private static Optional<Method> itemMetaMethod(String name) {
		try {
			return Optional.of(ItemMeta.class.getMethod(name));
		} catch (NoSuchMethodException exception) {
			return Optional.empty();
		}
	}
}
