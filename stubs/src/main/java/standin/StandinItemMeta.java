// The stand-in's implementation of org.bukkit.inventory.meta.ItemMeta (the plain meta; base of the others).
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;

public class StandinItemMeta implements ItemMeta {

    private String displayName;
    private String itemName;
    private List<String> lore;
    private Integer customModelData;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private StandinDataContainer data = new StandinDataContainer();

    /**
     * Only enchanted books, materials whose names end in POTION, tipped arrows, bundles and a few
     * container blocks get a special meta in this stub, and every other material gets the plain
     * meta, while Bukkit also returns specific kinds such as book, skull or leather armour meta
     * for many other materials.
     */
    public static StandinItemMeta forType(Material type) {
        if (type == null || type.isAir()) {
            return null;
        }
        String name = type.name();
        if (type == Material.ENCHANTED_BOOK) {
            return new StandinEnchantmentStorageMeta();
        }
        if (name.endsWith("POTION") || type == Material.TIPPED_ARROW) {
            return new StandinPotionMeta();
        }
        if (type == Material.BUNDLE) {
            return new StandinBundleMeta();
        }
        if (name.endsWith("SHULKER_BOX") || name.matches("(TRAPPED_)?CHEST|BARREL|HOPPER|DISPENSER|DROPPER"
                + "|CRAFTER|FURNACE|BLAST_FURNACE|SMOKER|BREWING_STAND")) {
            return new StandinBlockStateMeta(type);
        }
        return new StandinItemMeta();
    }

    public StandinItemMeta asMetaFor(Material type) {
        StandinItemMeta target = forType(type);
        if (target == null) {
            return null;
        }
        if (target.getClass() == getClass()) {
            StandinItemMeta copy = clone();
            if (copy instanceof StandinBlockStateMeta blockState) {
                blockState.retype(type);
            }
            return copy;
        }
        // A specialised meta asked for a material of another kind gives null in this stub, whereas
        // Bukkit converts it to the target kind and keeps the common fields such as name, lore and
        // enchantments.
        if (getClass() != StandinItemMeta.class) {
            return null;
        }
        StandinItemMeta copy = clone();
        target.displayName = copy.displayName;
        target.itemName = copy.itemName;
        target.lore = copy.lore;
        target.customModelData = copy.customModelData;
        target.enchants = copy.enchants;
        target.flags = copy.flags;
        target.data = copy.data;
        return target;
    }

    public boolean isEmpty() {
        return displayName == null && itemName == null && lore == null && customModelData == null
                && enchants.isEmpty() && flags.isEmpty() && data.isEmpty();
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name == null || name.isEmpty() ? null : name;
    }

    @Override
    public boolean hasItemName() {
        return itemName != null;
    }

    @Override
    public String getItemName() {
        return itemName == null ? "" : itemName;
    }

    @Override
    public void setItemName(String name) {
        itemName = name == null || name.isEmpty() ? null : name;
    }

    @Override
    public boolean hasLore() {
        return lore != null;
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        if (lore == null || lore.isEmpty()) {
            this.lore = null;
            return;
        }
        this.lore = new ArrayList<>();
        for (String line : lore) {
            this.lore.add(line == null ? "" : line);
        }
    }

    @Override
    public boolean hasCustomModelData() {
        return customModelData != null;
    }

    @Override
    public int getCustomModelData() {
        // An unset value reads as 0 in this stub, unlike Bukkit, which throws
        // IllegalStateException and expects hasCustomModelData to be checked first.
        return customModelData == null ? 0 : customModelData;
    }

    @Override
    public void setCustomModelData(Integer data) {
        customModelData = data;
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(enchants));
    }

    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        return addTo(enchants, ench, level, ignoreLevelRestriction);
    }

    @Override
    public boolean removeEnchant(Enchantment ench) {
        return enchants.remove(ench) != null;
    }

    static boolean addTo(Map<Enchantment, Integer> map, Enchantment ench, int level, boolean ignoreLevelRestriction) {
        Objects.requireNonNull(ench, "enchantment");
        if (!ignoreLevelRestriction && (level < ench.getStartLevel() || level > ench.getMaxLevel())) {
            return false;
        }
        Integer old = map.put(ench, level);
        return old == null || old != level;
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        Collections.addAll(flags, itemFlags);
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public StandinItemMeta clone() {
        try {
            StandinItemMeta copy = (StandinItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.flags = EnumSet.copyOf(flags);
            copy.data = data.copy();
            return copy;
        } catch (CloneNotSupportedException impossible) {
            throw new AssertionError(impossible);
        }
    }

    protected String metaType() {
        return "UNSPECIFIC";
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("meta-type", metaType());
        put(map, "display-name", displayName);
        put(map, "item-name", itemName);
        put(map, "lore", lore == null ? null : new ArrayList<>(lore));
        put(map, "custom-model-data", customModelData);
        put(map, "enchants", enchants.isEmpty() ? null : enchantMap(enchants));
        put(map, "item-flags", flags.isEmpty() ? null : flags.stream().map(Enum::name).toList());
        put(map, "data", data.isEmpty() ? null : data.serialize());
        return map;
    }

    protected void load(Map<?, ?> map) {
        setDisplayName(string(map.get("display-name")));
        setItemName(string(map.get("item-name")));
        if (map.get("lore") instanceof List<?> lines) {
            setLore(lines.stream().map(String::valueOf).toList());
        }
        if (map.get("custom-model-data") instanceof Number number) {
            customModelData = number.intValue();
        }
        readEnchants(map.get("enchants"), enchants);
        if (map.get("item-flags") instanceof List<?> names) {
            for (Object name : names) {
                try {
                    flags.add(ItemFlag.valueOf(String.valueOf(name)));
                } catch (IllegalArgumentException unknown) {
                    // an unknown flag is dropped
                }
            }
        }
        if (map.get("data") instanceof Map<?, ?> values) {
            data.load(values);
        }
    }

    public static StandinItemMeta deserialize(Map<String, Object> map) {
        StandinItemMeta meta = switch (String.valueOf(map.get("meta-type"))) {
            case "ENCHANTED" -> new StandinEnchantmentStorageMeta();
            case "POTION" -> new StandinPotionMeta();
            case "BUNDLE" -> new StandinBundleMeta();
            case "TILE_ENTITY" -> new StandinBlockStateMeta(Objects.requireNonNullElse(
                    Material.matchMaterial(String.valueOf(map.get("block-material"))), Material.CHEST));
            default -> new StandinItemMeta();
        };
        meta.load(map);
        return meta;
    }

    public static StandinItemMeta deserialize(Material type, Map<?, ?> map) {
        StandinItemMeta meta = forType(type);
        if (meta != null) {
            meta.load(map);
        }
        return meta;
    }

    static void put(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    static String string(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    static Map<String, Object> enchantMap(Map<Enchantment, Integer> enchants) {
        Map<String, Object> map = new LinkedHashMap<>();
        enchants.forEach((ench, level) -> map.put(ench.getKey().toString(), level));
        return map;
    }

    static void readEnchants(Object value, Map<Enchantment, Integer> into) {
        if (value instanceof Map<?, ?> map) {
            map.forEach((key, level) -> {
                NamespacedKey parsed = key == null ? null : NamespacedKey.fromString(String.valueOf(key));
                Enchantment ench = Registry.ENCHANTMENT.get(parsed);
                if (ench != null && level instanceof Number number) {
                    into.put(ench, number.intValue());
                }
            });
        }
    }

    static Object itemToYaml(ItemStack item) {
        return item == null ? null : item.serialize();
    }

    @SuppressWarnings("unchecked")
    static ItemStack itemFromYaml(Object value) {
        if (value instanceof ItemStack item) {
            return item.clone();
        }
        if (value instanceof Map<?, ?> map) {
            return ItemStack.deserialize((Map<String, Object>) map);
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StandinItemMeta that && that.getClass() == getClass()
                && Objects.equals(that.displayName, displayName) && Objects.equals(that.itemName, itemName)
                && Objects.equals(that.lore, lore) && Objects.equals(that.customModelData, customModelData)
                && that.enchants.equals(enchants) && that.flags.equals(flags) && that.data.equals(data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass().getName(), displayName, itemName, lore, customModelData, enchants, flags, data);
    }

    @Override
    public String toString() {
        return metaType() + "_META:" + serialize();
    }
}
