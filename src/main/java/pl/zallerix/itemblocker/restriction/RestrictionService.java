package pl.zallerix.itemblocker.restriction;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffectType;

import pl.zallerix.itemblocker.api.Restriction;
import pl.zallerix.itemblocker.api.event.ItemBlockedEvent;
import pl.zallerix.itemblocker.config.Settings;
import pl.zallerix.itemblocker.integration.Regions;
import pl.zallerix.itemblocker.message.Message;
import pl.zallerix.itemblocker.message.Placeholder;
import pl.zallerix.itemblocker.rule.Action;
import pl.zallerix.itemblocker.rule.EnchantmentMode;
import pl.zallerix.itemblocker.rule.Exemption;
import pl.zallerix.itemblocker.rule.ItemContents;
import pl.zallerix.itemblocker.rule.Place;
import pl.zallerix.itemblocker.rule.PotionContents;
import pl.zallerix.itemblocker.rule.Preset;
import pl.zallerix.itemblocker.rule.RegistryKeys;
import pl.zallerix.itemblocker.rule.RuleBook;

/**
 * Checks configured restrictions — material and filter rules from the {@link RuleBook}, plus temporary
 * per-player rules — against items or player actions.
 *
 * <p>Checks that involve a player additionally honor bypass permissions and fire {@link ItemBlockedEvent},
 * giving API consumers a veto, and hand back whatever denial survived.</p>
 */
public final class RestrictionService {

    /** Permission granting every bypass. */
    public static final String BYPASS_PERMISSION = "itemblocker.bypass";
    /** Bypass kind for enchantment rules. */
    public static final String ENCHANTMENT_BYPASS = "enchantment";
    /** Bypass kind for effect rules. */
    public static final String POTION_BYPASS = "potion";
    /** Bypass kind for limit rules. */
    public static final String LIMIT_BYPASS = "limit";
    /** Prefix for per-preset bypass, suffixed with the preset name — {@code itemblocker.bypass.preset.<preset>}. */
    public static final String PRESET_BYPASS_PREFIX = "itemblocker.bypass.preset.";

    /** Actions that physically move the item between containers, carrying its contents along. */
    private static final Set<Action> MOVES_CONTENTS = EnumSet.of(Action.PICKUP, Action.DROP, Action.INVENTORY,
            Action.HOPPER, Action.DISPENSE, Action.TRADE, Action.LOOT, Action.ENTITY_DROP);
    /** How deep nested container contents are inspected. */
    private static final int MAX_CONTENT_DEPTH = 2;

    private final Supplier<RuleBook> rules;
    private final Supplier<Settings> settings;
    private final Regions regions;
    private final TemporaryRules temporaryRules;
    private final Consumer<Event> events;

    /**
     * Creates a restriction service.
     *
     * @param rules          the current rule set
     * @param settings       live settings (bypass switches)
     * @param regions        region-integration facade for scoping
     * @param temporaryRules temporary rules consulted per player
     * @param events         cancellable event consumer
     */
    public RestrictionService(final Supplier<RuleBook> rules, final Supplier<Settings> settings,
                              final Regions regions, final TemporaryRules temporaryRules,
                              final Consumer<Event> events) {
        this.rules = rules;
        this.settings = settings;
        this.regions = regions;
        this.temporaryRules = temporaryRules;
        this.events = events;
    }

    /**
     * Checks an item a player is doing something to: bypass, item and filter rules, temporary player rules,
     * then the item's enchantments — with the blocked event consulted once any denial is found.
     *
     * @param player the actor
     * @param item   the item involved
     * @param action the action being attempted
     * @return the denial, when the item may not be used this way and no listener cancelled it
     */
    public Optional<Denial> checkItem(final Player player, final ItemStack item, final Action action) {
        if (isEmpty(item)) {
            return Optional.empty();
        }
        final Place place = placeOf(player.getLocation());
        // A player who bypasses the action skips item, filter and temporary rules, but
        // enchantments are still checked below under their own bypass.
        final Optional<Denial> denial = bypasses(player, action.key()) ? Optional.empty()
                : itemDenial(item, action, place, exemptionOf(player))
                .or(() -> playerRuleDenial(player, item, action, place));
        // Only one denial is offered to listeners; if an item denial exists, enchantments are not
        // examined, even when a listener cancels it.
        return denial.isPresent() ? confirmed(player, item, denial.get()) : checkEnchantedItem(player, item);
    }

    /**
     * Ownerless check: no bypasses, no exemptions and no blocked event, so the denial is returned
     * as is.
     */
    public Optional<Denial> checkItem(final ItemStack item, final Action action, final Location location) {
        if (isEmpty(item)) {
            return Optional.empty();
        }
        final Place place = placeOf(location);
        final Optional<Denial> denial = itemDenial(item, action, place, Exemption.NONE);
        return denial.isPresent() ? denial : enchantedItemDenial(item, place, Exemption.NONE);
    }

    /**
     * Checks an item against the given actions and then its enchantments. When an owner is given, their
     * bypasses and exemptions apply and the blocked event is consulted.
     *
     * @param item     the item to check
     * @param actions  the actions to check
     * @param location where the item is
     * @param owner    the holder of the item, {@code null} when unknown
     * @return the denial, when the item is blocked
     */
    public Optional<Denial> checkHeld(final ItemStack item, final Set<Action> actions,
                                      final Location location, final Player owner) {
        if (isEmpty(item)) {
            return Optional.empty();
        }
        final Place place = placeOf(location);
        // Exemptions are computed once and shared by every action in the loop.
        final Exemption exemption = owner == null ? Exemption.NONE : exemptionOf(owner);
        for (final Action action : actions) {
            // A bypass for one action only skips that action; the remaining actions are still
            // checked.
            if (owner != null && bypasses(owner, action.key())) {
                continue;
            }
            final Optional<Denial> denial = itemDenial(item, action, place, exemption);
            if (denial.isPresent()) {
                return owner == null ? denial : confirmed(owner, item, denial.get());
            }
        }
        if (owner == null) {
            // Without an owner there is no enchantment bypass and no event to consult.
            return enchantedItemDenial(item, place, exemption);
        }
        if (bypasses(owner, ENCHANTMENT_BYPASS)) {
            return Optional.empty();
        }
        return enchantedItemDenial(item, place, exemption).flatMap(denial -> confirmed(owner, item, denial));
    }

    /**
     * Checks a brewing result against items, filters and the effects it produces.
     *
     * @param result   the potion being brewed
     * @param location the brewing stand
     * @return the denial, when the result is blocked
     */
    public Optional<Denial> checkBrew(final ItemStack result, final Location location) {
        if (isEmpty(result)) {
            return Optional.empty();
        }
        final Place place = placeOf(location);
        // Brewing has no actor, so no exemptions apply to either check.
        final Optional<Denial> denial = itemDenial(result, Action.BREW, place, Exemption.NONE);
        if (denial.isPresent()) {
            return denial;
        }
        final RuleBook book = this.rules.get();
        // Effect levels come from PotionContents and are passed unchanged to the same lookup used
        // by checkEffect.
        for (final Map.Entry<String, Integer> effect : PotionContents.effectsOf(result).entrySet()) {
            final Optional<Preset> preset = book.findEffectBlock(effect.getKey(), effect.getValue(), place);
            if (preset.isPresent()) {
                return Optional.of(new Denial(Message.RESTRICTION_BREW, preset.get(),
                        List.of(Placeholder.item("item", result))));
            }
        }
        return Optional.empty();
    }

    /**
     * Checks an item's enchantments against the rules for a player.
     *
     * @param player the player using the item
     * @param item   the item
     * @return the denial, when an enchantment is blocked
     */
    public Optional<Denial> checkEnchantedItem(final Player player, final ItemStack item) {
        if (isEmpty(item) || bypasses(player, ENCHANTMENT_BYPASS)) {
            return Optional.empty();
        }
        return enchantedItemDenial(item, placeOf(player.getLocation()), exemptionOf(player))
                .flatMap(denial -> confirmed(player, item, denial));
    }

    /**
     * Checks whether a player may apply a single enchantment at a given level. Only
     * {@link EnchantmentMode#BLOCK} rules are denied; other modes are handled as level caps instead
     * (see {@link #enchantmentFix}).
     *
     * @param player      the player
     * @param enchantment the enchantment
     * @param level       the level involved
     * @return the denial, when applying it is blocked
     */
    public Optional<Denial> checkEnchanting(final Player player, final Enchantment enchantment, final int level) {
        if (bypasses(player, ENCHANTMENT_BYPASS)) {
            return Optional.empty();
        }
        final String key = RegistryKeys.of(enchantment);
        // The rule book is read again on every call, so a reload takes effect on the next check.
        return this.rules.get()
                .findEnchantmentBlock(key, level, placeOf(player.getLocation()), exemptionOf(player))
                .filter(preset -> isBlockMode(preset, key))
                .map(preset -> new Denial(Message.RESTRICTION_ENCHANTING, preset,
                        List.of(Placeholder.enchantment("enchantment", key),
                                Placeholder.of("level", level))))
                .flatMap(denial -> confirmed(player, null, denial));
    }

    /**
     * Checks a gained potion effect.
     *
     * @param player the player
     * @param effect the effect type
     * @param level  the effect amplifier
     * @return the denial, when the effect is blocked
     */
    public Optional<Denial> checkEffect(final Player player, final PotionEffectType effect, final int level) {
        if (bypasses(player, POTION_BYPASS)) {
            return Optional.empty();
        }
        final String key = RegistryKeys.of(effect);
        return this.rules.get()
                .findEffectBlock(key, level, placeOf(player.getLocation()), exemptionOf(player))
                .map(preset -> new Denial(Message.RESTRICTION_POTION, preset,
                        List.of(Placeholder.effect("effect", key), Placeholder.of("level", level))))
                .flatMap(denial -> confirmed(player, null, denial));
    }

    /** Offers a denial to the listeners, letting them cancel the block. */
    private Optional<Denial> confirmed(final Player player, final ItemStack item, final Denial denial) {
        // The event is marked asynchronous when raised off the main thread, as Bukkit requires for
        // events fired from other threads.
        final ItemBlockedEvent event = new ItemBlockedEvent(!Bukkit.isPrimaryThread(), player, item,
                restrictionOf(denial));
        this.events.accept(event);
        // A cancelled event means no denial at all, not a weaker one.
        return event.isCancelled() ? Optional.empty() : Optional.of(denial);
    }

    /**
     * The public restriction record for a denial — exactly the data a {@link ItemBlockedEvent} advertises,
     * so consumers can build their own messages.
     *
     * @param denial the denial
     * @return the restriction
     */
    public static Restriction restrictionOf(final Denial denial) {
        return new Restriction(denial.action(), denial.subject(), denial.source().name(),
                denial.source().reason());
    }

    private Optional<Denial> playerRuleDenial(final Player player, final ItemStack item, final Action action,
                                              final Place place) {
        for (final Preset preset : this.temporaryRules.forPlayer(player.getUniqueId())) {
            // Temporary rules are matched with no exemptions, so per-preset bypass permissions
            // never lift them.
            if (preset.blocksItem(item.getType(), action, place, Exemption.NONE)) {
                return Optional.of(new Denial(Message.restriction(action), preset,
                        List.of(Placeholder.item("item", item))));
            }
        }
        return Optional.empty();
    }

    /**
     * The limit lookups for a player — {@link PlayerLimits#NONE} when no limits are used or the player
     * bypasses them.
     *
     * @param player the player
     * @return player-aware limits
     */
    public PlayerLimits limits(final Player player) {
        final RuleBook book = this.rules.get();
        // Returning the shared NONE instance lets callers test isEmpty cheaply and skip limit
        // enforcement.
        return book.usesLimits() && !bypasses(player, LIMIT_BYPASS)
                ? new PlayerLimits(book, placeOf(player.getLocation()), exemptionOf(player))
                : PlayerLimits.NONE;
    }

    /**
     * Whether a player bypasses rules of a given kind.
     *
     * @param player the player
     * @param kind   {@code enchantment}, {@code potion}, {@code limit} or an action key
     * @return {@code true} when the rule must be skipped
     */
    public boolean bypasses(final Player player, final String kind) {
        final Settings current = this.settings.get();
        // Without parentheses, && binds tighter than ||, so this reads as (global switch and
        // global permission) or (per-action switch and per-action permission).
        return current.bypassEnabled() && player.hasPermission(BYPASS_PERMISSION)
                || current.perActionBypass() && player.hasPermission(BYPASS_PERMISSION + "." + kind);
    }

    /** Exemptions for one player, granted only by explicitly set permissions. */
    private static Exemption exemptionOf(final Player player) {
        // A null permission means the preset-wide bypass node, for example
        // itemblocker.bypass.preset.<preset>.
        return (preset, permission) -> {
            final String needed = permission == null ? PRESET_BYPASS_PREFIX + preset.name() : permission;
            // isPermissionSet is required so that default-granted permissions, such as those given
            // to operators, do not exempt anyone.
            return player.isPermissionSet(needed) && player.hasPermission(needed);
        };
    }

    private Place placeOf(final Location location) {
        // A missing location or world yields a worldless place, so only rules not scoped to a
        // world can match.
        if (location == null || location.getWorld() == null) {
            return Place.inWorld(null);
        }
        final String world = location.getWorld().getName();
        // The region lookup is skipped when no rule uses regions, which avoids querying the region
        // integration on every check.
        return this.rules.get().usesRegions() ? new Place(world, this.regions.at(location)) : Place.inWorld(world);
    }

    /**
     * An item denial, descending into the contents of container items for the actions that move the item
     * between inventories — a shulker box must not smuggle a blocked item into the player inventory.
     * Nesting is inspected up to {@link #MAX_CONTENT_DEPTH}.
     */
    private Optional<Denial> itemDenial(final ItemStack item, final Action action, final Place place,
                                        final Exemption exemption) {
        return itemDenial(item, action, place, exemption, 0);
    }

    private Optional<Denial> itemDenial(final ItemStack item, final Action action, final Place place,
                                        final Exemption exemption, final int depth) {
        final RuleBook book = this.rules.get();
        final Optional<Denial> denial = book.findItemBlock(item.getType(), action, place, exemption)
                .or(() -> book.findFilterBlock(item, action, place, exemption))
                .map(preset -> new Denial(Message.restriction(action), preset,
                        List.of(Placeholder.item("item", item))));
        // Depth starts at 0, so with a maximum of 2 the item, its contents and their contents are
        // inspected; deeper nesting is not.
        if (denial.isPresent() || depth >= MAX_CONTENT_DEPTH || !MOVES_CONTENTS.contains(action)) {
            return denial;
        }
        // The first blocked item found inside is reported, so the message names that item rather
        // than the container.
        for (final ItemStack content : ItemContents.of(item)) {
            final Optional<Denial> nested = itemDenial(content, action, place, exemption, depth + 1);
            if (nested.isPresent()) {
                return nested;
            }
        }
        return Optional.empty();
    }

    /** Enchantment denial for a single item, including stored enchantments. */
    private Optional<Denial> enchantedItemDenial(final ItemStack item, final Place place, final Exemption exemption) {
        return enchantedItemDenial(item, place, exemption, 0);
    }

    /** Descends into container contents up to {@link #MAX_CONTENT_DEPTH}. */
    private Optional<Denial> enchantedItemDenial(final ItemStack item, final Place place,
                                                 final Exemption exemption, final int depth) {
        // Contents are checked even for actions that do not move items, unlike itemDenial; an item
        // without meta stops the descent here.
        if (isEmpty(item) || !item.hasItemMeta()) {
            return Optional.empty();
        }
        final ItemMeta meta = item.getItemMeta();
        Optional<Denial> denial = enchantmentDenial(item, meta.getEnchants(), place, exemption);
        // Stored enchantments, as on enchanted books, are checked only when the item's own
        // enchantments produced no denial.
        if (denial.isEmpty() && meta instanceof final EnchantmentStorageMeta book) {
            denial = enchantmentDenial(item, book.getStoredEnchants(), place, exemption);
        }
        if (denial.isPresent() || depth >= MAX_CONTENT_DEPTH) {
            return denial;
        }
        for (final ItemStack content : ItemContents.of(item)) {
            final Optional<Denial> nested = enchantedItemDenial(content, place, exemption, depth + 1);
            if (nested.isPresent()) {
                return nested;
            }
        }
        return Optional.empty();
    }

    private Optional<Denial> enchantmentDenial(final ItemStack item, final Map<Enchantment, Integer> enchantments,
                                               final Place place, final Exemption exemption) {
        final RuleBook book = this.rules.get();
        for (final Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
            final String key = RegistryKeys.of(entry.getKey());
            final int level = entry.getValue();
            final Optional<Denial> denial = book.findEnchantmentBlock(key, level, place, exemption)
                    // only BLOCK-mode rules deny; other modes are handled through enchantmentFix
                    .filter(preset -> isBlockMode(preset, key))
                    .map(preset -> new Denial(Message.RESTRICTION_ENCHANTED_ITEM, preset,
                            List.of(Placeholder.item("item", item),
                                    Placeholder.enchantment("enchantment", key), Placeholder.of("level", level))));
            if (denial.isPresent()) {
                return denial;
            }
        }
        return Optional.empty();
    }

    /**
     * The preset whose non-block enchantment rule applies to the given level, used to correct the level
     * instead of denying it.
     *
     * @param player the player
     * @param key    the enchantment key
     * @param level  the level involved
     * @return the matching preset, when one applies
     */
    public Optional<Preset> enchantmentFix(final Player player, final String key, final int level) {
        final RuleBook book = this.rules.get();
        // Skipping the lookup when no preset uses enchantment modes avoids the search on the
        // common path.
        if (!book.usesEnchantmentModes() || bypasses(player, ENCHANTMENT_BYPASS)) {
            return Optional.empty();
        }
        return book.findEnchantmentBlock(key, level, placeOf(player.getLocation()), exemptionOf(player))
                .filter(preset -> !isBlockMode(preset, key));
    }

    /** Whether the preset's rule for the enchantment key is in {@link EnchantmentMode#BLOCK} mode. */
    private static boolean isBlockMode(final Preset preset, final String key) {
        return preset.enchantments().mode(key) == EnchantmentMode.BLOCK;
    }

    private static boolean isEmpty(final ItemStack item) {
        // A non-positive amount counts as empty, so such stacks are never restricted.
        return item == null || item.getType().isAir() || item.getAmount() <= 0;
    }

}
