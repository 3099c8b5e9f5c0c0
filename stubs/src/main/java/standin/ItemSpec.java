// The stand-in console's item syntax: parses item specs into ItemStacks and formats ItemStacks for output.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.block.BlockState;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.BundleMeta;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;

public final class ItemSpec {

    public static final int EFFECT_TICKS = 3600;

    private static final Pattern AMOUNT = Pattern.compile("x(\\d+)");
    private static final Pattern ATTACHED_AMOUNT = Pattern.compile("(.+?)x(\\d+)");

    private ItemSpec() {
    }

    public static ItemStack parse(String spec) {
        List<String> words = words(spec.trim());
        if (words.isEmpty()) {
            throw new IllegalArgumentException("no item given");
        }
        String first = words.get(0);
        int amount = 1;
        Material type = Material.matchMaterial(first);
        if (type == null) {
            Matcher attached = ATTACHED_AMOUNT.matcher(first);
            if (attached.matches() && Material.matchMaterial(attached.group(1)) != null) {
                type = Material.matchMaterial(attached.group(1));
                amount = Integer.parseInt(attached.group(2));
            } else {
                throw new IllegalArgumentException("unknown material: " + first);
            }
        }
        int next = 1;
        if (words.size() > 1) {
            Matcher separate = AMOUNT.matcher(words.get(1));
            if (separate.matches()) {
                amount = Integer.parseInt(separate.group(1));
                next = 2;
            }
        }
        ItemStack item = new ItemStack(type, amount);
        if (type.isAir() || next >= words.size()) {
            return item;
        }
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            throw new IllegalArgumentException(type + " takes no name, lore or other data");
        }
        for (String word : words.subList(next, words.size())) {
            int equals = word.indexOf('=');
            if (equals < 0) {
                throw new IllegalArgumentException("expected key=value, got: " + word);
            }
            apply(meta, word.substring(0, equals).toLowerCase(Locale.ROOT), unquote(word.substring(equals + 1)));
        }
        item.setItemMeta(meta);
        return item;
    }

    public static List<ItemStack> parseList(String specs) {
        List<ItemStack> items = new ArrayList<>();
        for (String part : splitOutsideQuotes(specs, ';')) {
            if (!part.isBlank()) {
                items.add(parse(part));
            }
        }
        return items;
    }

    private static void apply(ItemMeta meta, String key, String value) {
        switch (key) {
            case "name" -> meta.setDisplayName(colour(value));
            case "lore" -> {
                List<String> lore = new ArrayList<>();
                for (String line : value.split("\\|", -1)) {
                    lore.add(colour(line));
                }
                meta.setLore(lore);
            }
            case "model" -> meta.setCustomModelData(Integer.parseInt(value));
            case "ench" -> {
                for (String entry : list(value)) {
                    meta.addEnchant(enchantment(name(entry)), level(entry), true);
                }
            }
            case "stored" -> {
                if (!(meta instanceof EnchantmentStorageMeta book)) {
                    throw new IllegalArgumentException("stored= needs an enchanted_book");
                }
                for (String entry : list(value)) {
                    book.addStoredEnchant(enchantment(name(entry)), level(entry), true);
                }
            }
            case "effect" -> {
                PotionMeta potion = potionMeta(meta, "effect");
                for (String entry : list(value)) {
                    potion.addCustomEffect(new PotionEffect(effect(name(entry)), EFFECT_TICKS, level(entry) - 1), true);
                }
            }
            case "base" -> potionMeta(meta, "base").setBasePotionType(potionType(value));
            case "data" -> {
                PersistentDataContainer data = meta.getPersistentDataContainer();
                for (String entry : list(value)) {
                    int equals = entry.indexOf('=');
                    String dataKey = equals < 0 ? entry : entry.substring(0, equals);
                    String dataValue = equals < 0 ? "" : entry.substring(equals + 1);
                    data.set(key(dataKey), PersistentDataType.STRING, dataValue);
                }
            }
            case "contents" -> fill(meta, value);
            default -> throw new IllegalArgumentException("unknown item key: " + key);
        }
    }

    private static void fill(ItemMeta meta, String value) {
        List<ItemStack> contents = new ArrayList<>();
        for (String part : splitOutsideQuotes(value, ',')) {
            if (!part.isBlank()) {
                contents.add(parse(part));
            }
        }
        if (meta instanceof BundleMeta bundle) {
            for (ItemStack content : contents) {
                bundle.addItem(content);
            }
        } else if (meta instanceof BlockStateMeta blockMeta && blockMeta.getBlockState() instanceof InventoryHolder holder) {
            // The state is a copy: filled, then written back into the meta.
            BlockState state = (BlockState) holder;
            Inventory inventory = holder.getInventory();
            inventory.addItem(contents.toArray(new ItemStack[0]));
            blockMeta.setBlockState(state);
        } else {
            throw new IllegalArgumentException("contents= needs a shulker box, another container or a bundle");
        }
    }

    private static PotionMeta potionMeta(ItemMeta meta, String key) {
        if (meta instanceof PotionMeta potion) {
            return potion;
        }
        throw new IllegalArgumentException(key + "= needs a potion, splash_potion, lingering_potion or tipped_arrow");
    }

    public static Material material(String name) {
        Material type = Material.matchMaterial(name);
        if (type == null) {
            throw new IllegalArgumentException("unknown material: " + name);
        }
        return type;
    }

    public static NamespacedKey key(String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        int colon = lower.indexOf(':');
        return colon < 0 ? NamespacedKey.minecraft(lower) : new NamespacedKey(lower.substring(0, colon), lower.substring(colon + 1));
    }

    public static Enchantment enchantment(String key) {
        Enchantment enchantment = Registry.ENCHANTMENT.get(key(key));
        if (enchantment == null) {
            throw new IllegalArgumentException("unknown enchantment: " + key);
        }
        return enchantment;
    }

    public static PotionEffectType effect(String key) {
        PotionEffectType type = PotionEffectType.getByKey(key(key));
        if (type == null && key.indexOf(':') < 0) {
            type = PotionEffectType.getByName(key.toUpperCase(Locale.ROOT));
        }
        if (type == null) {
            throw new IllegalArgumentException("unknown effect: " + key);
        }
        return type;
    }

    public static PotionType potionType(String name) {
        String plain = name.toLowerCase(Locale.ROOT);
        if (plain.startsWith("minecraft:")) {
            plain = plain.substring("minecraft:".length());
        }
        try {
            return PotionType.valueOf(plain.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException unknown) {
            throw new IllegalArgumentException("unknown potion type: " + name);
        }
    }

    private static String name(String entry) {
        int colon = entry.lastIndexOf(':');
        if (colon >= 0 && entry.substring(colon + 1).matches("\\d+")) {
            return entry.substring(0, colon);
        }
        return entry;
    }

    private static int level(String entry) {
        int colon = entry.lastIndexOf(':');
        if (colon >= 0 && entry.substring(colon + 1).matches("\\d+")) {
            return Integer.parseInt(entry.substring(colon + 1));
        }
        return 1;
    }

    private static List<String> list(String value) {
        List<String> parts = new ArrayList<>();
        for (String part : value.split(",")) {
            if (!part.isBlank()) {
                parts.add(part.trim());
            }
        }
        return parts;
    }

    private static String colour(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && quoted && i + 1 < text.length()) {
                word.append(c).append(text.charAt(++i));
            } else if (c == '"') {
                quoted = !quoted;
                word.append(c);
            } else if (Character.isWhitespace(c) && !quoted) {
                if (word.length() > 0) {
                    words.add(word.toString());
                    word.setLength(0);
                }
            } else {
                word.append(c);
            }
        }
        if (quoted) {
            throw new IllegalArgumentException("unclosed quote in: " + text);
        }
        if (word.length() > 0) {
            words.add(word.toString());
        }
        return words;
    }

    static List<String> splitOutsideQuotes(String text, char separator) {
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && quoted && i + 1 < text.length()) {
                part.append(c).append(text.charAt(++i));
                continue;
            }
            if (c == '"') {
                quoted = !quoted;
            }
            if (c == separator && !quoted) {
                parts.add(part.toString().trim());
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        parts.add(part.toString().trim());
        return parts;
    }

    private static String unquote(String value) {
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
            return value.replace("\\\"", "\"").replace("\\\\", "\\");
        }
        return value;
    }

    public static boolean isEmpty(ItemStack item) {
        return item == null || item.getType().isAir() || item.getAmount() <= 0;
    }

    public static String format(ItemStack item) {
        if (isEmpty(item)) {
            return "empty";
        }
        StringBuilder text = new StringBuilder(item.getType().name().toLowerCase(Locale.ROOT))
                .append(" x").append(item.getAmount());
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return text.toString();
        }
        if (meta.hasDisplayName()) {
            text.append(" \"").append(Out.strip(meta.getDisplayName())).append('"');
        }
        if (meta.hasLore()) {
            for (String line : meta.getLore()) {
                text.append(" | ").append(Out.strip(line));
            }
        }
        return text.toString();
    }

    public static boolean isFiller(ItemStack item) {
        if (isEmpty(item)) {
            return false;
        }
        ItemMeta meta = item.getItemMeta();
        return meta != null && meta.hasDisplayName() && Out.strip(meta.getDisplayName()).isBlank();
    }

    public static String describe(ItemStack item) {
        String text = format(item);
        if (isEmpty(item)) {
            return text;
        }
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return text;
        }
        StringJoiner extras = new StringJoiner(" ");
        if (meta.hasCustomModelData()) {
            extras.add("model=" + meta.getCustomModelData());
        }
        if (!meta.getEnchants().isEmpty()) {
            extras.add("ench=" + levels(meta.getEnchants()));
        }
        if (meta instanceof EnchantmentStorageMeta book && !book.getStoredEnchants().isEmpty()) {
            extras.add("stored=" + levels(book.getStoredEnchants()));
        }
        if (meta instanceof PotionMeta potion) {
            if (potion.getBasePotionType() != null) {
                extras.add("base=" + potion.getBasePotionType().name().toLowerCase(Locale.ROOT));
            }
            if (!potion.getCustomEffects().isEmpty()) {
                StringJoiner effects = new StringJoiner(",");
                for (PotionEffect effect : potion.getCustomEffects()) {
                    effects.add(effectName(effect.getType()) + ":" + (effect.getAmplifier() + 1));
                }
                extras.add("effect=" + effects);
            }
        }
        PersistentDataContainer data = meta.getPersistentDataContainer();
        for (NamespacedKey key : data.getKeys()) {
            String value = data.has(key, PersistentDataType.STRING) ? data.get(key, PersistentDataType.STRING) : "?";
            extras.add("data=" + key + "=" + value);
        }
        List<ItemStack> contents = contents(meta);
        if (!contents.isEmpty()) {
            StringJoiner inside = new StringJoiner(",");
            for (ItemStack content : contents) {
                inside.add(content.getType().name().toLowerCase(Locale.ROOT) + "x" + content.getAmount());
            }
            extras.add("contents=" + inside);
        }
        return extras.length() == 0 ? text : text + " [" + extras + "]";
    }

    private static List<ItemStack> contents(ItemMeta meta) {
        List<ItemStack> contents = new ArrayList<>();
        if (meta instanceof BundleMeta bundle) {
            for (ItemStack content : bundle.getItems()) {
                if (!isEmpty(content)) {
                    contents.add(content);
                }
            }
        } else if (meta instanceof BlockStateMeta blockMeta && blockMeta.hasBlockState()
                && blockMeta.getBlockState() instanceof InventoryHolder holder) {
            for (ItemStack content : holder.getInventory().getContents()) {
                if (!isEmpty(content)) {
                    contents.add(content);
                }
            }
        }
        return contents;
    }

    public static String levels(Map<Enchantment, Integer> enchantments) {
        StringJoiner text = new StringJoiner(",");
        for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
            text.add(shortKey(entry.getKey().getKey()) + ":" + entry.getValue());
        }
        return text.toString();
    }

    public static String effectName(PotionEffectType type) {
        return shortKey(type.getKey());
    }

    private static String shortKey(NamespacedKey key) {
        return "minecraft".equals(key.getNamespace()) ? key.getKey() : key.toString();
    }

    public static String list(Collection<ItemStack> items) {
        StringJoiner text = new StringJoiner(", ");
        for (ItemStack item : items) {
            if (!isEmpty(item)) {
                text.add(describe(item));
            }
        }
        return text.length() == 0 ? "nothing" : text.toString();
    }
}
