// Stand-in for the Bukkit API type org.bukkit.inventory.ItemStack (only the members ItemBlocker and the console use).
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

import standin.StandinItemMeta;

public class ItemStack implements Cloneable, ConfigurationSerializable {

    private Material type;
    private int amount;
    private StandinItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = Objects.requireNonNull(type, "Material cannot be null");
        this.amount = amount;
    }

    public ItemStack(ItemStack stack) {
        this(stack.getType(), stack.getAmount());
        setItemMeta(stack.meta);
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = Objects.requireNonNull(type, "Material cannot be null");
        if (meta != null) {
            meta = normalize(meta.asMetaFor(type));
        }
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    public void addUnsafeEnchantment(Enchantment ench, int level) {
        StandinItemMeta changed = meta == null ? StandinItemMeta.forType(type) : meta;
        if (changed != null) {
            changed.addEnchant(ench, level, true);
            meta = normalize(changed);
        }
    }

    public ItemMeta getItemMeta() {
        return meta == null ? StandinItemMeta.forType(type) : meta.clone();
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        if (itemMeta == null) {
            meta = null;
            return true;
        }
        if (!(itemMeta instanceof StandinItemMeta own)) {
            return false;
        }
        StandinItemMeta converted = own.asMetaFor(type);
        if (converted == null) {
            return false;
        }
        meta = normalize(converted);
        return true;
    }

    private static StandinItemMeta normalize(StandinItemMeta meta) {
        return meta == null || meta.isEmpty() ? null : meta;
    }

    public boolean isSimilar(ItemStack stack) {
        return stack != null && (stack == this || stack.type == type && Objects.equals(stack.meta, meta));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStack stack && stack.amount == amount && isSimilar(stack);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, meta);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException impossible) {
            throw new AssertionError(impossible);
        }
    }

    @Override
    public Map<String, Object> serialize() {
        // Unlike Bukkit, no data-version entry is written, and meta is stored as the plain map
        // from meta.serialize() rather than as the ItemMeta object itself.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        if (amount != 1) {
            map.put("amount", amount);
        }
        if (meta != null) {
            map.put("meta", meta.serialize());
        }
        return map;
    }

    public static ItemStack deserialize(Map<String, Object> args) {
        Material type = Material.matchMaterial(String.valueOf(args.get("type")));
        if (type == null) {
            throw new IllegalArgumentException("Unknown item type: " + args.get("type"));
        }
        ItemStack stack = new ItemStack(type, args.get("amount") instanceof Number n ? n.intValue() : 1);
        Object meta = args.get("meta");
        if (meta instanceof ItemMeta itemMeta) {
            stack.setItemMeta(itemMeta);
        } else if (meta instanceof Map<?, ?> values) {
            // Bukkit reads only an ItemMeta object under meta; this stub also takes the plain map
            // that its own serialize writes.
            stack.meta = normalize(StandinItemMeta.deserialize(type, values));
        }
        return stack;
    }

    @Override
    public String toString() {
        return "ItemStack{" + type.name() + " x " + amount + (meta == null ? "" : ", " + meta) + "}";
    }
}
