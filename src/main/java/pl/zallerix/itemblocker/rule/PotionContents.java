/*
 * Maps each potion effect on an item to its highest level, where level is amplifier plus one,
 * keyed by RegistryKeys.of. Custom effects are read directly; base effects are read by reflection,
 * preferring getBasePotionType and falling back to getBasePotionData when the first is missing or
 * returns null. Non-potions and items without meta give an empty map, which is mutable and keeps
 * insertion order.
 */
package pl.zallerix.itemblocker.rule;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Reads potion effects without depending on APIs that changed between supported releases. */
public final class PotionContents {

    /**
     * Both are looked up once at class load; either may be absent depending on the server API.
     */
    private static final Optional<Method> BASE_TYPE = method(PotionMeta.class, "getBasePotionType");
    private static final Optional<Method> BASE_DATA = method(PotionMeta.class, "getBasePotionData");

    private PotionContents() {}

    public static Map<String, Integer> effectsOf(ItemStack item) {
        Map<String, Integer> effects = new LinkedHashMap<>();
        if (item == null || !item.hasItemMeta()) {
            return effects;
        }
        ItemMeta meta = item.getItemMeta();
        if (!(meta instanceof PotionMeta potion)) {
            return effects;
        }
        for (PotionEffect effect : potion.getCustomEffects()) {
            // Merging with Math::max keeps the highest level per effect, so amplifiers 0 and 2 of
            // one effect leave level 3.
            effects.merge(RegistryKeys.of(effect.getType()), effect.getAmplifier() + 1, Math::max);
        }
        baseEffects(potion, effects);
        return effects;
    }

    private static void baseEffects(PotionMeta potion, Map<String, Integer> effects) {
        // Any reflection failure or unexpected type ends the base lookup, and base effects merged
        // before the failure stay in the map.
        try {
            Object type = BASE_TYPE.isPresent() ? BASE_TYPE.get().invoke(potion) : null;
            if (type != null) {
                Optional<Method> getEffects = method(type.getClass(), "getPotionEffects");
                if (getEffects.isPresent()) {
                    for (Object effect : (List<?>) getEffects.get().invoke(type)) {
                        PotionEffect potionEffect = (PotionEffect) effect;
                        effects.merge(
                                RegistryKeys.of(potionEffect.getType()),
                                potionEffect.getAmplifier() + 1,
                                Math::max
                        );
                    }
                    // Once the base type exposes its effects the legacy path is skipped, even when
                    // the list was empty.
                    return;
                }
            }
            Object data = BASE_DATA.isPresent() ? BASE_DATA.get().invoke(potion) : null;
            if (data == null) {
                return;
            }
            Object baseType = data.getClass().getMethod("getType").invoke(data);
            Object effectType = baseType.getClass().getMethod("getEffectType").invoke(baseType);
            // An upgraded base potion counts as level 2, otherwise level 1.
            boolean upgraded = (Boolean) data.getClass().getMethod("isUpgraded").invoke(data);
            if (effectType instanceof PotionEffectType base) {
                effects.merge(RegistryKeys.of(base), upgraded ? 2 : 1, Math::max);
            }
        } catch (ReflectiveOperationException | ClassCastException ignored) {
            // The custom effects already collected are kept.
        }
    }

    /**
     * getMethod finds only public methods, inherited ones included, and absence becomes an empty
     * Optional instead of an exception.
     */
    private static Optional<Method> method(Class<?> type, String name) {
        try {
            return Optional.of(type.getMethod(name));
        } catch (NoSuchMethodException missing) {
            return Optional.empty();
        }
    }
}
