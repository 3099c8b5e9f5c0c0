package pl.zallerix.itemblocker.message;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * A value for a {@code {name}} placeholder in a message.
 * {@code translationKey} is set for vanilla items, enchantments and effects;
 * messages sent to players then show the name via a TranslatableComponent,
 * in the client's own language.
 */
public record Placeholder(String name, String value, String translationKey) {

	public Placeholder {
		// The name is required because rendering uses it as a map key.
		Objects.requireNonNull(name, "name");
		// A null value renders as empty text, never as "null".
		value = Objects.requireNonNullElse(value, "");
	}

	public Placeholder(String name, String value) {
		this(name, value, null);
	}

	public static Placeholder of(String name, Object value) {
		return new Placeholder(name, value == null ? "" : value.toString());
	}

	public static Placeholder item(String name, Material material) {
		return new Placeholder(name, Names.of(material), Names.translationKey(material));
	}

	/**
	 * Like {@link #item(String, Material)}, but for a concrete stack: a name
	 * it carries (display name or item name) replaces the generic one and
	 * gets no translation key.
	 */
	public static Placeholder item(String name, ItemStack item) {
		// A custom name gets no translation key, so players see it as written rather than as the
		// client's translation.
		return Names.customName(item)
				.map(custom -> new Placeholder(name, custom))
				.orElseGet(() -> item(name, item.getType()));
	}

	public static Placeholder enchantment(String name, String key) {
		// A namespaced key has no translation key, and players see the built name.
		return new Placeholder(name, Names.ofKey(key), Names.translationKey("enchantment", key));
	}

	public static Placeholder effect(String name, String key) {
		return new Placeholder(name, Names.ofKey(key), Names.translationKey("effect", key));
	}
}
