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

/**
 * A stack of items: type, amount and meta. The meta is kept privately; {@link #getItemMeta()} hands
 * out a copy and {@link #setItemMeta(ItemMeta)} stores one.
 */
public class ItemStack implements Cloneable, ConfigurationSerializable {

    private Material type;
    private int amount;
    /** Null when the stack has no (or an empty) meta. */
    private StandinItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = Objects.requireNonNull(type, "Material cannot be null");
        this.amount = amount;
    }

    /**
     * A copy of another stack.
     *
     * @param stack the stack to copy
     */
    public ItemStack(ItemStack stack) {
        this(stack.getType(), stack.getAmount());
        setItemMeta(stack.meta);
    }

    public Material getType() {
        return type;
    }

    /**
     * Changes the type; the meta is carried over where the new type can take it.
     *
     * @param type the new type
     */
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

    /**
     * The largest stack of this type.
     *
     * @return the type's maximum stack size
     */
    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    /**
     * The enchantments on the stack (not the stored ones of a book).
     *
     * @return an immutable map
     */
    public Map<Enchantment, Integer> getEnchantments() {
        return meta == null ? Map.of() : meta.getEnchants();
    }

    public boolean containsEnchantment(Enchantment ench) {
        return meta != null && meta.hasEnchant(ench);
    }

    /**
     * The level of an enchantment.
     *
     * @param ench the enchantment
     * @return the level, 0 when absent
     */
    public int getEnchantmentLevel(Enchantment ench) {
        return meta == null ? 0 : meta.getEnchantLevel(ench);
    }

    /**
     * Adds an enchantment within its levels, to an item it fits.
     *
     * @param ench the enchantment
     * @param level the level
     * @throws IllegalArgumentException when the level is out of range or the item does not fit
     */
    public void addEnchantment(Enchantment ench, int level) {
        Objects.requireNonNull(ench, "Enchantment cannot be null");
        if (level < ench.getStartLevel() || level > ench.getMaxLevel()) {
            throw new IllegalArgumentException("Enchantment level is either too low or too high (given " + level
                    + ", bounds are " + ench.getStartLevel() + " to " + ench.getMaxLevel() + ")");
        }
        if (!ench.canEnchantItem(this)) {
            throw new IllegalArgumentException("Specified enchantment cannot be applied to this itemstack");
        }
        addUnsafeEnchantment(ench, level);
    }

    /**
     * Adds an enchantment at any level, to any item.
     *
     * @param ench the enchantment
     * @param level the level
     */
    public void addUnsafeEnchantment(Enchantment ench, int level) {
        StandinItemMeta changed = meta == null ? StandinItemMeta.forType(type) : meta;
        if (changed != null) {
            changed.addEnchant(ench, level, true);
            meta = normalize(changed);
        }
    }

    /**
     * Removes an enchantment.
     *
     * @param ench the enchantment
     * @return the level it had, 0 when absent
     */
    public int removeEnchantment(Enchantment ench) {
        int level = getEnchantmentLevel(ench);
        if (level > 0) {
            meta.removeEnchant(ench);
            meta = normalize(meta);
        }
        return level;
    }

    /**
     * A copy of the meta, or a new empty one of this type's kind when the stack has none.
     *
     * @return the meta, or null for air
     */
    public ItemMeta getItemMeta() {
        return meta == null ? StandinItemMeta.forType(type) : meta.clone();
    }

    /**
     * Whether the stack carries any meta.
     *
     * @return true when the meta is not empty
     */
    public boolean hasItemMeta() {
        return meta != null;
    }

    /**
     * Stores a copy of the meta; null removes it.
     *
     * @param itemMeta the meta
     * @return false when this type cannot take the meta
     */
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

    /**
     * Whether the other stack has the same type and meta; the amount may differ.
     *
     * @param stack the other stack
     * @return true when similar
     */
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

    /**
     * The stack as plain values: type, amount (when not 1) and meta (when present); stacks inside
     * containers and bundles are nested the same way.
     *
     * @return the serialized stack
     */
    @Override
    public Map<String, Object> serialize() {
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

    /**
     * Rebuilds a stack from {@link #serialize()}.
     *
     * @param args the serialized stack
     * @return the stack
     * @throws IllegalArgumentException when the type is unknown
     */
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
            stack.meta = normalize(StandinItemMeta.deserialize(type, values));
        }
        return stack;
    }

    @Override
    public String toString() {
        return "ItemStack{" + type.name() + " x " + amount + (meta == null ? "" : ", " + meta) + "}";
    }
}
