// The stand-in's implementation of org.bukkit.potion.PotionEffectType (the vanilla effects).
package standin;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.potion.PotionEffectType;

/**
 * A vanilla potion effect type: its key, its old name and whether it is instant. It is Keyed, as
 * every effect type is on a 1.21 server (see PotionEffectType on why the API class is not).
 */
public final class StandinEffectType extends PotionEffectType implements Keyed {

    private final NamespacedKey key;
    private final String legacyName;
    private final boolean instant;

    /**
     * @param key the key, such as minecraft:haste
     * @param legacyName the old name, such as FAST_DIGGING
     * @param instant whether the effect acts at once
     */
    public StandinEffectType(NamespacedKey key, String legacyName, boolean instant) {
        this.key = key;
        this.legacyName = legacyName;
        this.instant = instant;
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public String getTranslationKey() {
        return "effect.minecraft." + key.getKey();
    }

    @Override
    @Deprecated
    public String getName() {
        return legacyName;
    }

    @Override
    public boolean isInstant() {
        return instant;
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
