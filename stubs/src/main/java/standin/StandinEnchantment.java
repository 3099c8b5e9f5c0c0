// The stand-in's implementation of org.bukkit.enchantments.Enchantment (the vanilla enchantments).
package standin;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;

public final class StandinEnchantment extends Enchantment {

    private final NamespacedKey key;
    private final int maxLevel;
    private final String target;

    public StandinEnchantment(NamespacedKey key, int maxLevel, String target) {
        this.key = key;
        this.maxLevel = maxLevel;
        this.target = target;
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public int getMaxLevel() {
        return maxLevel;
    }

    @Override
    public int getStartLevel() {
        return 1;
    }

    private boolean fits(Material type) {
        String name = type.name();
        boolean armor = name.matches(".*_(HELMET|CHESTPLATE|LEGGINGS|BOOTS)");
        boolean sword = name.endsWith("_SWORD");
        boolean mining = name.matches(".*_(PICKAXE|AXE|SHOVEL|HOE)");
        boolean ranged = name.equals("BOW") || name.equals("CROSSBOW") || name.equals("TRIDENT");
        boolean other = name.matches("FISHING_ROD|SHEARS|FLINT_AND_STEEL|SHIELD|ELYTRA|MACE|BRUSH"
                + "|CARROT_ON_A_STICK|WARPED_FUNGUS_ON_A_STICK");
        return switch (target) {
            case "armor" -> armor;
            case "head" -> name.endsWith("_HELMET");
            case "legs" -> name.endsWith("_LEGGINGS");
            case "feet" -> name.endsWith("_BOOTS");
            case "wearable" -> armor || name.equals("ELYTRA") || name.equals("CARVED_PUMPKIN")
                    || name.endsWith("_SKULL") || name.endsWith("_HEAD");
            case "sword" -> sword;
            case "sharp" -> sword || name.endsWith("_AXE") && !name.endsWith("_PICKAXE");
            case "mining" -> mining;
            case "bow", "crossbow", "trident", "fishing_rod", "mace" -> name.equalsIgnoreCase(target);
            case "durability" -> armor || sword || mining || ranged || other;
            case "vanishable" -> armor || sword || mining || ranged || other || name.endsWith("COMPASS")
                    || name.equals("CARVED_PUMPKIN") || name.endsWith("_SKULL") || name.endsWith("_HEAD");
            default -> false;
        };
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StandinEnchantment that && that.key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Enchantment[" + key + "]";
    }
}
