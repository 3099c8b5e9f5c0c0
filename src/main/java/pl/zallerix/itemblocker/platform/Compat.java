package pl.zallerix.itemblocker.platform;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.YamlConfigurationOptions;
import org.bukkit.event.Event;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.potion.PotionEffectType;

/**
 * Cross-version shims. Methods in Bukkit's API that only some server versions have are
 * reached by reflection, so the plugin links and loads on all of them.
 */
public final class Compat {

    private static final MethodHandles.Lookup LOOKUP = MethodHandles.publicLookup();

    /**
     * Null when this server version lacks setHeader(List); header() then falls back to the string
     * form.
     */
    private static final MethodHandle SET_HEADER = find(YamlConfigurationOptions.class,
            "setHeader", MethodType.methodType(YamlConfigurationOptions.class, List.class));

    /**
     * Null on servers without getByKey; effect() then looks the effect up by legacy name.
     */
    private static final MethodHandle EFFECT_BY_KEY = findStatic(PotionEffectType.class,
            "getByKey", MethodType.methodType(PotionEffectType.class, NamespacedKey.class));

    /** Modern key path to the legacy name of the same effect. */
    private static final Map<String, String> LEGACY_NAMES = Map.of(
            "slowness", "slow",
            "haste", "fast_digging",
            "mining_fatigue", "slow_digging",
            "strength", "increase_damage",
            "instant_health", "heal",
            "instant_damage", "harm",
            "jump_boost", "jump",
            "nausea", "confusion",
            "resistance", "damage_resistance");

    private Compat() {
    }

    /** The hand that triggered the event, or the main hand when the event has no getHand(). */
    public static EquipmentSlot hand(Event event) {
        try {
            // Looked up on the runtime class, so subclasses that add getHand are found even when
            // the declared event type has none.
            Object hand = event.getClass().getMethod("getHand").invoke(event);
            if (hand instanceof EquipmentSlot slot) {
                return slot;
            }
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // fall through to the default
        }
        // Also reached when getHand returns null or something other than an EquipmentSlot.
        return EquipmentSlot.HAND;
    }

    /** Uses setHeader where present; otherwise the newline-joined header string. */
    public static void header(YamlConfigurationOptions options, List<String> lines) {
        if (SET_HEADER != null) {
            try {
                // Any failure here, including a runtime error from setHeader itself, drops to the
                // string header rather than leaving the file without one.
                SET_HEADER.invoke(options, lines);
                return;
            } catch (Throwable ignored) {
                // fall back to the string header
            }
        }
        options.header(String.join("\n", lines));
    }

    /** Uses PotionEffectType.getByKey where present; otherwise looks the effect up by name. */
    public static PotionEffectType effect(NamespacedKey key) {
        if (EFFECT_BY_KEY != null) {
            try {
                return (PotionEffectType) EFFECT_BY_KEY.invoke(key);
            } catch (Throwable ignored) {
                // fall back to name lookup
            }
        }
        // Legacy names carry no namespace, so effects from other namespaces cannot be found this
        // way and give null.
        if (!"minecraft".equals(key.getNamespace())) {
            return null;
        }
        String name = key.getKey();
        // For example minecraft:haste becomes "FAST_DIGGING"; keys missing from the table are
        // tried under their own name upper-cased, such as "SPEED".
        return PotionEffectType.getByName(LEGACY_NAMES.getOrDefault(name, name).toUpperCase(Locale.ROOT));
    }

    /**
     * The modern id of an effect type. The reverse of the legacy table maps old names back,
     * so "fast_digging" gives minecraft:haste, not minecraft:fast_digging.
     */
    public static NamespacedKey effectKey(PotionEffectType type) {
        // Keyed types already carry their modern id, so the legacy table is only needed on older
        // servers.
        if (type instanceof Keyed keyed) {
            return keyed.getKey();
        }
        String name = type.getName().toLowerCase(Locale.ROOT);
        // Linear scan of a nine-entry map; the values are distinct, so at most one entry matches.
        for (var entry : LEGACY_NAMES.entrySet()) {
            if (entry.getValue().equals(name)) {
                return NamespacedKey.minecraft(entry.getKey());
            }
        }
        // Names that are not legacy aliases are taken to be the same as the modern path.
        return NamespacedKey.minecraft(name);
    }

    private static MethodHandle find(Class<?> owner, String name, MethodType type) {
        try {
            return LOOKUP.findVirtual(owner, name, type);
        } catch (ReflectiveOperationException absent) {
            return null;
        }
    }

    private static MethodHandle findStatic(Class<?> owner, String name, MethodType type) {
        try {
            return LOOKUP.findStatic(owner, name, type);
        } catch (ReflectiveOperationException absent) {
            return null;
        }
    }
}
