// The stand-in's implementation of org.bukkit.enchantments.Enchantment (the vanilla enchantments).
package standin;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;

public final class StandinEnchantment extends Enchantment {

    private final NamespacedKey key;
    private final int maxLevel;

    public StandinEnchantment(NamespacedKey key, int maxLevel) {
        this.key = key;
        this.maxLevel = maxLevel;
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
