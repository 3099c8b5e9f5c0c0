// The stand-in's implementation of org.bukkit.inventory.meta.PotionMeta (potions and tipped arrows).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionType;

public class StandinPotionMeta extends StandinItemMeta implements PotionMeta {

    private PotionType base;
    private List<PotionEffect> custom = new ArrayList<>();

    @Override
    public void setBasePotionType(PotionType type) {
        base = type;
    }

    @Override
    public PotionType getBasePotionType() {
        return base;
    }

    @Override
    public List<PotionEffect> getCustomEffects() {
        return List.copyOf(custom);
    }

    @Override
    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        Objects.requireNonNull(effect, "Potion effect cannot be null");
        for (int i = 0; i < custom.size(); i++) {
            if (custom.get(i).getType().equals(effect.getType())) {
                if (!overwrite || custom.get(i).equals(effect)) {
                    return false;
                }
                custom.set(i, effect);
                return true;
            }
        }
        custom.add(effect);
        return true;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && base == null && custom.isEmpty();
    }

    @Override
    public StandinPotionMeta clone() {
        StandinPotionMeta copy = (StandinPotionMeta) super.clone();
        copy.custom = new ArrayList<>(custom);
        return copy;
    }

    @Override
    protected String metaType() {
        return "POTION";
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = super.serialize();
        put(map, "potion-type", base == null ? null : base.getKey().toString());
        put(map, "custom-effects", custom.isEmpty() ? null : custom.stream().map(PotionEffect::serialize).toList());
        return map;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void load(Map<?, ?> map) {
        super.load(map);
        Object type = map.get("potion-type");
        if (type != null) {
            base = Registry.POTION.get(NamespacedKey.fromString(String.valueOf(type)));
        }
        if (map.get("custom-effects") instanceof List<?> effects) {
            for (Object effect : effects) {
                if (effect instanceof PotionEffect potionEffect) {
                    custom.add(potionEffect);
                } else if (effect instanceof Map<?, ?> values) {
                    custom.add(new PotionEffect((Map<String, Object>) values));
                }
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && ((StandinPotionMeta) other).base == base
                && ((StandinPotionMeta) other).custom.equals(custom);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + Objects.hash(base, custom);
    }
}
