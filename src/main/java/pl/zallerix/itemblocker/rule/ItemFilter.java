/*
 * Describes an item by optional criteria and tests stacks against them, where a null field means
 * that criterion is not checked. The compact constructor turns blank strings into null, trims and
 * lowercases the data key, drops a data value that has no key, and normalises the enchantment
 * through RegistryKeys. of builds a filter from a held item, matches tests a stack criterion by
 * criterion, and describe renders the set criteria as comma-separated key=value text.
 */
package pl.zallerix.itemblocker.rule;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Selects items by any combination of material, name, lore line, custom model data,
 * persistent-data entry and enchantment.
 */
public record ItemFilter(
        Material type,
        String name,
        String lore,
        Integer model,
        String dataKey,
        String dataValue,
        String enchantment
) {
    /**
     * Persistent-data namespaces that of skips when picking an entry to copy into a new filter.
     */
    private static final Set<String> SERVER_NAMESPACES = Set.of("minecraft", "bukkit", "paper");

    public ItemFilter {
        name = blankToNull(name);
        lore = blankToNull(lore);
        dataKey = blankToNull(dataKey) == null ? null : dataKey.trim().toLowerCase(Locale.ROOT);
        dataValue = dataKey == null ? null : blankToNull(dataValue);
        enchantment = blankToNull(enchantment) == null ? null : RegistryKeys.normalize(enchantment);
    }

    /**
     * Returns null for null or air. Type, colour-stripped display name, custom model data and one
     * string-typed persistent-data entry outside the server namespaces are copied; lore and
     * enchantment are always left unset.
     */
    public static ItemFilter of(ItemStack item) {
        if (item == null || item.getType().isAir()) {
            return null;
        }
        if (!item.hasItemMeta()) {
            return new ItemFilter(item.getType(), null, null, null, null, null, null);
        }
        ItemMeta meta = item.getItemMeta();
        String name = meta.hasDisplayName()
                ? ChatColor.stripColor(meta.getDisplayName()) : null;
        Integer model = meta.hasCustomModelData() ? meta.getCustomModelData() : null;
        PersistentDataContainer data = meta.getPersistentDataContainer();
        // Only the first qualifying key in the container's iteration order is taken, so an item
        // with several custom string entries yields just one of them.
        Optional<NamespacedKey> extra = data.getKeys().stream()
                .filter(key -> !SERVER_NAMESPACES.contains(key.getNamespace()))
                .filter(key -> data.has(key, PersistentDataType.STRING))
                .findFirst();
        return new ItemFilter(
                item.getType(),
                name,
                null,
                model,
                extra.map(NamespacedKey::toString).orElse(null),
                extra.map(key -> data.get(key, PersistentDataType.STRING)).orElse(null),
                null
        );
    }

    /**
     * dataValue needs no check because the constructor nulls it whenever dataKey is null.
     */
    public boolean isEmpty() {
        return type == null && name == null && lore == null
                && model == null && dataKey == null && enchantment == null;
    }

    public boolean matches(ItemStack item) {
        // The material test runs first, so a filter with only a type matches any stack of that
        // material, with or without meta.
        if (item == null || item.getType().isAir() || type != null && item.getType() != type) {
            return false;
        }
        if (name == null && lore == null && model == null
                && dataKey == null && enchantment == null) {
            return true;
        }
        // Every remaining criterion reads meta, so an item without it cannot match.
        if (!item.hasItemMeta()) {
            return false;
        }
        ItemMeta meta = item.getItemMeta();
        // Name and lore are case-insensitive substring tests on colour-stripped text, so the
        // filter name sword matches a display name Magic Sword.
        return (name == null || meta.hasDisplayName() && contains(meta.getDisplayName(), name))
                && (lore == null || hasLoreLine(meta))
                && (model == null || hasModel(meta))
                && (dataKey == null || hasData(meta.getPersistentDataContainer()))
                && (enchantment == null || hasEnchantment(meta));
    }

    private boolean hasLoreLine(ItemMeta meta) {
        List<String> lines = meta.hasLore() ? meta.getLore() : List.of();
        return lines != null && lines.stream().anyMatch(line -> contains(line, lore));
    }

    private boolean hasModel(ItemMeta meta) {
        return meta.hasCustomModelData() && meta.getCustomModelData() == model;
    }

    /**
     * The stored key text must parse back into a NamespacedKey. With no value set, presence of the
     * key is enough. A string entry is compared ignoring case, an integer entry by its decimal
     * text, so value 5 matches integer 5; entries of any other type never match a value.
     */
    private boolean hasData(PersistentDataContainer data) {
        NamespacedKey key = NamespacedKey.fromString(dataKey);
        if (key == null || !data.getKeys().contains(key)) {
            return false;
        }
        if (dataValue == null) {
            return true;
        }
        if (data.has(key, PersistentDataType.STRING)) {
            return dataValue.equalsIgnoreCase(data.get(key, PersistentDataType.STRING));
        }
        if (data.has(key, PersistentDataType.INTEGER)) {
            return dataValue.equals(String.valueOf(data.get(key, PersistentDataType.INTEGER)));
        }
        return false;
    }

    /**
     * Checks applied enchantments first, then the stored enchantments of enchanted books,
     * comparing keys from RegistryKeys.of with the normalised filter key.
     */
    private boolean hasEnchantment(ItemMeta meta) {
        if (meta.getEnchants().keySet().stream()
                .map(RegistryKeys::of)
                .anyMatch(enchantment::equals)) {
            return true;
        }
        return meta instanceof EnchantmentStorageMeta book
                && book.getStoredEnchants().keySet().stream()
                .map(RegistryKeys::of)
                .anyMatch(enchantment::equals);
    }

    private static boolean contains(String text, String part) {
        // stripColor can return null, which is replaced by an empty string before the lowercase
        // comparison.
        String plain = Objects.requireNonNullElse(ChatColor.stripColor(text), "");
        return plain.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private static String blankToNull(String value) {
        return value == null || value.isBlank() ? null : value.trim();
    }

    /**
     * Produces text such as type=diamond_sword, name=Blade, data=plugin:id=7, leaving out unset
     * criteria; an empty filter gives an empty string.
     */
    public String describe() {
        StringBuilder builder = new StringBuilder();
        append(builder, "type", type == null ? null : ItemTypes.key(type));
        append(builder, "name", name);
        append(builder, "lore", lore);
        append(builder, "model", model == null ? null : model.toString());
        append(builder, "data", dataKey == null
                ? null
                : dataValue == null ? dataKey : dataKey + "=" + dataValue);
        append(builder, "enchantment", enchantment);
        return builder.toString();
    }

    private static void append(StringBuilder builder, String key, String value) {
        if (value != null) {
            if (!builder.isEmpty()) {
                builder.append(", ");
            }
            builder.append(key).append('=').append(value);
        }
    }
}
