// The stand-in's implementation of org.bukkit.potion.PotionEffectType (the vanilla effects).
package standin;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.potion.PotionEffectType;

public final class StandinEffectType extends PotionEffectType implements Keyed {

    private final NamespacedKey key;
    private final String legacyName;

    public StandinEffectType(NamespacedKey key, String legacyName) {
        this.key = key;
        this.legacyName = legacyName;
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    @Override
    @Deprecated
    public String getName() {
        return legacyName;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StandinEffectType that && that.key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "PotionEffectType[" + key + ", " + legacyName + "]";
    }
}
