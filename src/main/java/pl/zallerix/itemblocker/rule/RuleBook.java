package pl.zallerix.itemblocker.rule;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * The registry of rule presets and the facade behind every hot-path query. The {@code default}
 * preset always exists; when none is supplied an empty one stands in.
 *
 * <p>Each hot-path query returns the {@link Preset} that decided the verdict (or a {@link Limit} for
 * the amount queries), so callers can name the source of a block.
 *
 * <p>The registry is immutable; {@link #with}/{@link #without} return an updated copy. The
 * {@code default} preset is never removed.
 */
public final class RuleBook {

    /** The registry key (and {@link #defaultPreset()} lookup) of the default preset. */
    public static final String DEFAULT_PRESET = "default";

    private final Map<String, Preset> presets;
    /** Whether any preset is scoped to regions; lets {@link #usesRegions()} short-circuit. */
    private final boolean usesRegions;
    /** Whether any preset defines limits; lets {@link #usesLimits()} short-circuit. */
    private final boolean usesLimits;
    /** Whether any preset defines enchantment level modes; lets {@link #usesEnchantmentModes()} short-circuit. */
    private final boolean usesEnchantmentModes;

    private RuleBook(Map<String, Preset> presets) {
        this.presets = presets;
        // These flags are computed once per immutable instance. Every with/without goes through
        // of() and so recomputes them.
        this.usesRegions = presets.values().stream().anyMatch(preset -> !preset.regions().isAll());
        this.usesLimits = presets.values().stream().anyMatch(preset -> !preset.limits().isEmpty());
        this.usesEnchantmentModes = presets.values().stream().anyMatch(preset -> preset.enchantments().hasModes());
    }

    /** A rule book holding only the empty default preset. */
    public static RuleBook empty() {
        return of(List.of());
    }

    /**
     * A rule book of {@code presets}, keyed by name. The preset named {@code default} comes first
     * (an empty one when absent), the rest follow sorted by name. Later duplicates of a name win.
     */
    public static RuleBook of(Collection<Preset> presets) {
        // The TreeMap keys come from the already normalized preset names. A later preset with the
        // same name replaces an earlier one.
        Map<String, Preset> byName = new TreeMap<>();
        presets.forEach(preset -> byName.put(preset.name(), preset));
        Map<String, Preset> ordered = new LinkedHashMap<>();
        // A default preset is always present, so defaultPreset() never returns null.
        ordered.put(DEFAULT_PRESET, byName.getOrDefault(DEFAULT_PRESET, Preset.empty(DEFAULT_PRESET)));
        // putIfAbsent skips "default", which was already placed. The rest follow in TreeMap name
        // order.
        byName.forEach(ordered::putIfAbsent); // default first, the rest keep the name order
        return new RuleBook(Collections.unmodifiableMap(ordered));
    }

    /** The default preset. */
    public Preset defaultPreset() {
        return presets.get(DEFAULT_PRESET);
    }

    /** The preset called {@code name} (case-insensitive), if any. */
    public Optional<Preset> preset(String name) {
        return Optional.ofNullable(presets.get(Preset.normalizeName(name)));
    }

    /** All presets — the default included — in deterministic order (default, then by name). */
    public List<Preset> presets() {
        // Returns a snapshot list in registry order: default first, then by name.
        return List.copyOf(presets.values());
    }

    /** Whether any preset is scoped to regions. */
    public boolean usesRegions() {
        return usesRegions;
    }

    /** The preset whose item rule blocks {@code material} for {@code action} here, or empty. */
    public Optional<Preset> findItemBlock(Material material, Action action, Place place) {
        return findItemBlock(material, action, place, Exemption.NONE);
    }

    /**
     * Exemption-aware counterpart of {@link #findItemBlock(Material, Action, Place)}: presets the
     * {@code exemption} covers contribute no blocks.
     */
    public Optional<Preset> findItemBlock(Material material, Action action, Place place, Exemption exemption) {
        // find stops at the first preset in registry order, so when several presets block, the
        // default is reported before any named preset.
        return find(preset -> preset.blocksItem(material, action, place, exemption));
    }

    /** Whether any preset caps stacks or inventory at all — lets callers skip per-item checks. */
    public boolean usesLimits() {
        return usesLimits;
    }

    /**
     * Whether any preset defines enchantment level modes — lets hot paths skip the enchantment scan
     * entirely when none do.
     */
    public boolean usesEnchantmentModes() {
        return usesEnchantmentModes;
    }

    /** The smallest effective stack limit on {@code material} here, or empty when no preset caps it. */
    public Optional<Limit> stackLimit(Material material, Place place) {
        return stackLimit(material, place, Exemption.NONE);
    }

    /**
     * Exemption-aware counterpart of {@link #stackLimit(Material, Place)}: an exempted preset's cap
     * does not apply, but other presets' caps still win by minimum.
     */
    public Optional<Limit> stackLimit(Material material, Place place, Exemption exemption) {
        return smallestLimit(place, exemption, preset -> preset.limit(material).stack());
    }

    /** The smallest effective inventory limit on {@code material} here, or empty when no preset caps it. */
    public Optional<Limit> inventoryLimit(Material material, Place place) {
        return inventoryLimit(material, place, Exemption.NONE);
    }

    /** Exemption-aware counterpart of {@link #inventoryLimit(Material, Place)}. */
    public Optional<Limit> inventoryLimit(Material material, Place place, Exemption exemption) {
        return smallestLimit(place, exemption, preset -> preset.limit(material).inventory());
    }

    /**
     * The first preset whose inventory filter blocks {@code item} for {@code action} here, or empty.
     * Same gates as {@link #findItemBlock(Material, Action, Place, Exemption)}: the preset's scope
     * and the exemption.
     */
    public Optional<Preset> findFilterBlock(ItemStack item, Action action, Place place, Exemption exemption) {
        // Only presence matters here; which of the preset's filters matched is not returned.
        return find(preset -> preset.blockingFilter(item, action, place, exemption).isPresent());
    }

    /** The preset whose enchantment cap blocks {@code key} at {@code level}, or empty. */
    public Optional<Preset> findEnchantmentBlock(String key, int level, Place place) {
        return findEnchantmentBlock(key, level, place, Exemption.NONE);
    }

    /** Exemption-aware counterpart of {@link #findEnchantmentBlock(String, int, Place)}. */
    public Optional<Preset> findEnchantmentBlock(String key, int level, Place place, Exemption exemption) {
        return find(preset -> preset.blocksEnchantment(key, level, place, exemption));
    }

    /** The preset whose effect cap blocks {@code key} at {@code level}, or empty. */
    public Optional<Preset> findEffectBlock(String key, int level, Place place) {
        return findEffectBlock(key, level, place, Exemption.NONE);
    }

    /** Exemption-aware counterpart of {@link #findEffectBlock(String, int, Place)}. */
    public Optional<Preset> findEffectBlock(String key, int level, Place place, Exemption exemption) {
        return find(preset -> preset.blocksEffect(key, level, place, exemption));
    }

    /** A copy with {@code preset} registered under its own name. */
    public RuleBook with(Preset preset) {
        Map<String, Preset> updated = new LinkedHashMap<>(presets);
        // Replacing an existing name keeps its earlier position, but of() re-sorts everything
        // anyway.
        updated.put(preset.name(), preset);
        return of(updated.values());
    }

    /**
     * A copy without the preset called {@code name}.
     *
     * @throws IllegalArgumentException when {@code name} is the default — it cannot be removed
     */
    public RuleBook without(String name) {
        String normalized = Preset.normalizeName(name);
        // The name is normalized before comparing, so " DEFAULT " is rejected too. A name that is
        // not registered yields an equal copy.
        if (normalized.equals(DEFAULT_PRESET)) {
            throw new IllegalArgumentException("The default preset cannot be removed");
        }
        Map<String, Preset> updated = new LinkedHashMap<>(presets);
        updated.remove(normalized);
        return of(updated.values());
    }

    private Optional<Preset> find(Predicate<Preset> blocks) {
        return presets.values().stream().filter(blocks).findFirst();
    }

    /** The most restrictive positive cap on one axis (stack or inventory) over the presets applying here. */
    private Optional<Limit> smallestLimit(Place place, Exemption exemption, ToIntFunction<Preset> amount) {
        // Caps of zero or less are treated as "no cap" and skipped. Because the comparison is
        // strict (<), a tie keeps the earlier preset in registry order. For example, default 16
        // and "pvp" 16 report default; default 16 and "pvp" 8 report pvp.
        Limit smallest = null;
        for (Preset preset : presets.values()) {
            int value = amount.applyAsInt(preset);
            // The cheap amount and comparison tests run before the exemption call, which runs only
            // for a candidate that would become the new minimum.
            if (value > 0 && preset.appliesAt(place) && (smallest == null || value < smallest.amount())
                    && !exemption.exempts(preset, null)) {
                smallest = new Limit(value, preset);
            }
        }
        return Optional.ofNullable(smallest);
    }
}
