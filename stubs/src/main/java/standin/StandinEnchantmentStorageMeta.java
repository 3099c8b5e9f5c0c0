// The stand-in's implementation of org.bukkit.inventory.meta.EnchantmentStorageMeta (enchanted books).
package standin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;

public class StandinEnchantmentStorageMeta extends StandinItemMeta implements EnchantmentStorageMeta {

    private Map<Enchantment, Integer> stored = new LinkedHashMap<>();

    @Override
    public Map<Enchantment, Integer> getStoredEnchants() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(stored));
    }

    @Override
    public boolean addStoredEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        return addTo(stored, ench, level, ignoreLevelRestriction);
    }

    @Override
    public boolean removeStoredEnchant(Enchantment ench) {
        return stored.remove(ench) != null;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && stored.isEmpty();
    }

    @Override
    public StandinEnchantmentStorageMeta clone() {
        StandinEnchantmentStorageMeta copy = (StandinEnchantmentStorageMeta) super.clone();
        copy.stored = new LinkedHashMap<>(stored);
        return copy;
    }

    @Override
    protected String metaType() {
        return "ENCHANTED";
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = super.serialize();
        put(map, "stored-enchants", stored.isEmpty() ? null : enchantMap(stored));
        return map;
    }

    @Override
    protected void load(Map<?, ?> map) {
        super.load(map);
        readEnchants(map.get("stored-enchants"), stored);
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && ((StandinEnchantmentStorageMeta) other).stored.equals(stored);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + stored.hashCode();
    }
}
