package pl.zallerix.itemblocker.rule;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * A rule preset: what it blocks, limits and filters, and where it is in force. Whether it applies
 * at a given place is decided by {@link #appliesAt(Place)}, which consults both the preset's world
 * scope and its region scope.
 *
 * <p>Instances are immutable. The constructor defensively copies every collection, drops limits
 * that cap nothing and normalizes filter names to lowercase, so callers can hand in mutable
 * inputs. The {@code with*} methods return an updated copy.
 *
 * @param name         the preset name, trimmed and lowercased
 * @param description  optional human-readable description; {@code null} becomes empty
 * @param reason       optional reason text; {@code null} becomes empty
 * @param scope        the worlds the preset applies in
 * @param regions      the regions the preset applies in
 * @param items        specific items and what they block
 * @param groups       wildcard patterns applied to matching materials
 * @param allowed      items this preset never blocks
 * @param limits       per-item stack and inventory caps; limits that cap nothing are dropped
 * @param filters      the inventory item filters this preset contributes, by filter name
 * @param enchantments per-enchantment level caps; {@link LevelLimits#NONE} for no extra limits
 * @param effects      per-effect level caps for potions; {@link LevelLimits#NONE} for no extra limits
 */
public record Preset(
        String name,
        String description,
        String reason,
        WorldScope scope,
        RegionScope regions,
        Map<Material, ItemRule> items,
        Map<ItemPattern, ItemRule> groups,
        Set<Material> allowed,
        Map<Material, ItemLimit> limits,
        Map<String, FilterRule> filters,
        LevelLimits enchantments,
        LevelLimits effects) {

    /**
     * Leading letter or digit so a name can never read as a flag, then up to 31 lowercase letters,
     * digits, underscores or hyphens.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("[a-z0-9][a-z0-9_-]{0,31}");

    /** Copies inputs into unmodifiable collections and normalizes the filter names. */
    public Preset {
        // Only trimming and lowercasing happen here; the name is not checked against NAME_PATTERN,
        // so callers that need a legal name must call isValidName themselves.
        name = normalizeName(name);
        description = Objects.requireNonNullElse(description, "");
        reason = Objects.requireNonNullElse(reason, "");
        Objects.requireNonNull(scope, "scope");
        Objects.requireNonNull(regions, "regions");
        // EnumMap and EnumSet copies keep materials in enum order and detach the record from the
        // caller's collections. A null collection argument throws here.
        EnumMap<Material, ItemRule> itemsCopy = new EnumMap<>(Material.class);
        itemsCopy.putAll(items);
        items = Collections.unmodifiableMap(itemsCopy);
        // `groups` keeps insertion order.
        groups = Collections.unmodifiableMap(new LinkedHashMap<>(groups));
        // A material placed here overrides both its exact rule and every matching group in
        // blocksItem.
        EnumSet<Material> allowedCopy = EnumSet.noneOf(Material.class);
        allowedCopy.addAll(allowed);
        allowed = Collections.unmodifiableSet(allowedCopy);
        EnumMap<Material, ItemLimit> limitsCopy = new EnumMap<>(Material.class);
        // A limit whose isNone() is true is dropped. limit(material) then returns ItemLimit.NONE
        // for it, so a stored "no cap" and an absent entry read the same.
        limits.forEach((material, limit) -> {
            if (!limit.isNone()) {
                limitsCopy.put(material, limit);
            }
        });
        limits = Collections.unmodifiableMap(limitsCopy);
        // A TreeMap orders filters by normalized name, so blockingFilter reports the
        // alphabetically first blocking filter. If two ids normalize alike, for example "Glass"
        // and "glass", the later one in iteration order wins.
        TreeMap<String, FilterRule> filtersCopy = new TreeMap<>();
        filters.forEach((id, filter) -> filtersCopy.put(normalizeName(id), filter));
        filters = Collections.unmodifiableMap(filtersCopy);
        Objects.requireNonNull(enchantments, "enchantments");
        Objects.requireNonNull(effects, "effects");
    }

    /**
     * A preset that applies everywhere but blocks, limits and filters nothing.
     */
    public static Preset empty(String name) {
        return new Preset(name, "", "", WorldScope.ALL, RegionScope.ALL, Map.of(), Map.of(), Set.of(),
                Map.of(), Map.of(), LevelLimits.NONE, LevelLimits.NONE);
    }

    /** Preset names are trimmed and lowercased. */
    public static String normalizeName(String name) {
        // Locale.ROOT keeps lowercasing independent of the server's default locale. Without it,
        // locale-specific case rules could produce a different key for the same input. A null name
        // throws.
        return name.trim().toLowerCase(Locale.ROOT);
    }

    /** Whether {@code name} is a legal preset name according to {@link #NAME_PATTERN}. */
    public static boolean isValidName(String name) {
        // The name is normalized first, so " Default " is valid while "-x" or a 33-character name
        // is not.
        return NAME_PATTERN.matcher(normalizeName(name)).matches();
    }

    /** The exact rule directly on {@code material}, if any — no pattern fallbacks. */
    public Optional<ItemRule> item(Material material) {
        return Optional.ofNullable(items.get(material));
    }

    /** The wildcard group keyed exactly by {@code pattern}, if any — no fallbacks. */
    public Optional<ItemRule> group(ItemPattern pattern) {
        return Optional.ofNullable(groups.get(pattern));
    }

    /** The inventory filter called {@code id}, if this preset contributes one. */
    public Optional<FilterRule> filter(String id) {
        // Filter ids are normalized the same way as in the constructor, so lookups ignore case and
        // surrounding spaces.
        return Optional.ofNullable(filters.get(normalizeName(id)));
    }

    /**
     * The caps on {@code material} — {@link ItemLimit#NONE} when there are none, so callers never
     * branch on absence.
     */
    public ItemLimit limit(Material material) {
        return limits.getOrDefault(material, ItemLimit.NONE);
    }

    /** Whether the preset's world scope covers the place's world and its region scope any of its regions. */
    public boolean appliesAt(Place place) {
        // Both scopes must match. A preset limited to worlds and regions applies only where the
        // world and at least one region match together.
        return scope.includes(place.world()) && regions.includesAny(place.regions());
    }

    /**
     * Whether {@code material} is blocked for the given {@code action} at {@code place} — by the
     * exact rule on the item or any matching wildcard group. An explicitly allowed material is never
     * blocked, and nothing is blocked where the preset doesn't apply or the exemption covers it.
     */
    public boolean blocksItem(Material material, Action action, Place place, Exemption exemption) {
        // This exception is checked before appliesAt and the exemption, so an allowed material
        // returns false without evaluating the place.
        if (allowed.contains(material)) {
            // Listed as an exception — neither the exact rule nor a wildcard group may block it.
            return false;
        }
        // The exemption is first asked about the whole preset with a null permission, then each
        // rule's own bypass permission is checked inside blocks(). The exact rule is tried before
        // the groups, and the group stream stops at the first match that blocks.
        return appliesAt(place) && !exemption.exempts(this, null)
                && (blocks(items.get(material), action, place, exemption)
                || groups.entrySet().stream().anyMatch(group -> group.getKey().matches(material)
                && blocks(group.getValue(), action, place, exemption)));
    }

    /**
     * The name of the first filter that blocks {@code item} for the given {@code action} at
     * {@code place}, or empty.
     */
    public Optional<String> blockingFilter(ItemStack item, Action action, Place place, Exemption exemption) {
        // The empty-filters check comes first so presets without filters skip the scope and
        // exemption checks entirely.
        if (filters.isEmpty() || !appliesAt(place) || exemption.exempts(this, null)) {
            // A preset that doesn't apply here or is exempted contributes no filters.
            return Optional.empty();
        }
        // The rule test runs before the item match. Because filters is a TreeMap, findFirst
        // returns the lowest filter name among those that block.
        return filters.entrySet().stream()
                .filter(entry -> blocks(entry.getValue().rule(), action, place, exemption)
                        && entry.getValue().filter().matches(item))
                .map(Map.Entry::getKey)
                .findFirst();
    }

    /**
     * Whether an enchantment at {@code level} is blocked here, evaluated by
     * {@link LevelLimits#blocks}, unless the preset doesn't apply or the exemption covers it.
     */
    public boolean blocksEnchantment(String key, int level, Place place, Exemption exemption) {
        // Unlike blocksItem, there is no allowed-list or bypass-permission check here; only scope,
        // the level cap and the whole-preset exemption gate it.
        return appliesAt(place) && enchantments.blocks(key, level) && !exemption.exempts(this, null);
    }

    /**
     * Whether an effect at {@code level} is blocked here — the potion-effect analogue of
     * {@link #blocksEnchantment} (same gates, effect-id namespace).
     */
    public boolean blocksEffect(String key, int level, Place place, Exemption exemption) {
        return appliesAt(place) && effects.blocks(key, level) && !exemption.exempts(this, null);
    }

    /**
     * Whether {@code rule} blocks {@code action} in the place's world, unless the exemption covers
     * the rule's bypass permission.
     */
    private boolean blocks(ItemRule rule, Action action, Place place, Exemption exemption) {
        // A null rule means the material or group has no entry. A rule without a bypass permission
        // cannot be exempted at this level, only through the whole-preset check.
        return rule != null && rule.blocks(action, place.world())
                && (rule.bypassPermission() == null || !exemption.exempts(this, rule.bypassPermission()));
    }

    // --- copy-on-write updates ------------------------------------------------------------------

    /** A copy with {@code material}'s exact rule set. */
    public Preset withItem(Material material, ItemRule rule) {
        return copy(builder -> builder.items.put(material, rule));
    }

    /** A copy without any exact rule on {@code material} (a matching group still applies). */
    public Preset withoutItem(Material material) {
        // Groups and the allowed list are untouched, so a material can still be blocked by a
        // wildcard after this.
        return copy(builder -> builder.items.remove(material));
    }

    /** A copy with the wildcard {@code pattern}'s rule set. */
    public Preset withGroup(ItemPattern pattern, ItemRule rule) {
        return copy(builder -> builder.groups.put(pattern, rule));
    }

    /** A copy without the wildcard {@code pattern}. */
    public Preset withoutGroup(ItemPattern pattern) {
        return copy(builder -> builder.groups.remove(pattern));
    }

    /** A copy with {@code material} added to the explicit-exception list. */
    public Preset withAllowed(Material material) {
        return copy(builder -> builder.allowed.add(material));
    }

    /** A copy with {@code material} removed from the exception list. */
    public Preset withoutAllowed(Material material) {
        return copy(builder -> builder.allowed.remove(material));
    }

    /**
     * Replaces {@code material}'s limits. A limit that caps nothing is pruned by the constructor,
     * so it is never stored.
     */
    public Preset withLimit(Material material, ItemLimit limit) {
        // Passing a limit whose isNone() is true therefore works as removing the material's
        // limits.
        return copy(builder -> builder.limits.put(material, limit));
    }

    /** A copy with the named filter set. */
    public Preset withFilter(String id, FilterRule rule) {
        return copy(builder -> builder.filters.put(normalizeName(id), rule));
    }

    /** A copy without the named filter. */
    public Preset withoutFilter(String id) {
        return copy(builder -> builder.filters.remove(normalizeName(id)));
    }

    /** A copy with the given enchantment level caps. */
    public Preset withEnchantments(LevelLimits newEnchantments) {
        return copy(builder -> builder.enchantments = newEnchantments);
    }

    /** A copy with the given effect level caps. */
    public Preset withEffects(LevelLimits newEffects) {
        return copy(builder -> builder.effects = newEffects);
    }

    /** A copy with a different name. */
    public Preset withName(String newName) {
        // The constructor normalizes the new name, so " Foo " becomes "foo".
        return copy(builder -> builder.name = newName);
    }

    /** A copy with a different description. */
    public Preset withDescription(String newDescription) {
        return copy(builder -> builder.description = newDescription);
    }

    /** A copy with a different reason. */
    public Preset withReason(String newReason) {
        return copy(builder -> builder.reason = newReason);
    }

    /** A copy with a different world scope. */
    public Preset withScope(WorldScope newScope) {
        return copy(builder -> builder.scope = newScope);
    }

    /** A copy with a different region scope. */
    public Preset withRegions(RegionScope newRegions) {
        return copy(builder -> builder.regions = newRegions);
    }

    /**
     * Each update copies everything into a Builder and goes back through the canonical
     * constructor. This means every with* result gets the same normalization and pruning as a
     * freshly built preset.
     */
    private Preset copy(Consumer<Builder> change) {
        Builder builder = new Builder(this);
        change.accept(builder);
        return builder.build();
    }

    /** Mutable scratch state behind the {@code with*} copy-on-write methods. */
    private static final class Builder {
        private String name;
        private String description;
        private String reason;
        private WorldScope scope;
        private RegionScope regions;
        private final Map<Material, ItemRule> items;
        private final Map<ItemPattern, ItemRule> groups;
        private final Set<Material> allowed;
        private final Map<Material, ItemLimit> limits;
        private final Map<String, FilterRule> filters;
        private LevelLimits enchantments;
        private LevelLimits effects;

        private Builder(Preset preset) {
            name = preset.name;
            description = preset.description;
            reason = preset.reason;
            scope = preset.scope;
            regions = preset.regions;
            items = new EnumMap<>(Material.class);
            items.putAll(preset.items);
            // A LinkedHashMap copy keeps group insertion order, which decides which matching group
            // blockItem tests first.
            groups = new LinkedHashMap<>(preset.groups);
            allowed = EnumSet.noneOf(Material.class);
            allowed.addAll(preset.allowed);
            limits = new EnumMap<>(Material.class);
            limits.putAll(preset.limits);
            filters = new TreeMap<>(preset.filters);
            enchantments = preset.enchantments;
            effects = preset.effects;
        }

        // The canonical constructor re-copies and re-prunes, so the mutable maps above never leak
        // into the result.
        private Preset build() {
            return new Preset(name, description, reason, scope, regions, items, groups, allowed,
                    limits, filters, enchantments, effects);
        }
    }
}
