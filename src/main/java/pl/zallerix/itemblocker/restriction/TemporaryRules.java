package pl.zallerix.itemblocker.restriction;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

import pl.zallerix.itemblocker.api.TemporaryRule;
import pl.zallerix.itemblocker.rule.Action;
import pl.zallerix.itemblocker.rule.ItemRule;
import pl.zallerix.itemblocker.rule.Preset;
import pl.zallerix.itemblocker.rule.RuleBook;
import pl.zallerix.itemblocker.rule.WorldScope;

/**
 * Temporary rules added at runtime, held apart from the configured {@link RuleBook}.
 *
 * <p>Global rules are merged into the configured rules; the merged view is rebuilt only when the base rule
 * book or the set of temporary rules changes — otherwise it is a reference comparison.</p>
 *
 * <p>Player-scoped rules are tracked per player and dropped on quit; global rules stay until removed.</p>
 */
public final class TemporaryRules implements Listener {

    /** Prefix of the generated temporary preset names. */
    private static final String NAME_PREFIX = "~temporary-";

    /**
     * The counter only grows, so generated preset names are unique for the lifetime of this
     * object.
     */
    private final AtomicInteger ids = new AtomicInteger();
    /** Bumped on every add and remove, so the merged cache notices mutations. */
    private final AtomicInteger version = new AtomicInteger();
    private final Map<String, Preset> global = new ConcurrentHashMap<>();
    /** Temporary rules per player, keyed by preset name. */
    private final Map<UUID, Map<String, Preset>> players = new ConcurrentHashMap<>();
    /** Last merge, identity-keyed to the base it was built from. */
    private volatile Merged merged = new Merged(null, -1, null);

    /** A cached merge result together with the base and version it was built from. */
    private record Merged(RuleBook base, int version, RuleBook result) {
    }

    /**
     * The configured rules with the global temporary rules merged in, rebuilt only when the base or the
     * temporary set changed since the last call.
     *
     * @param base the operator-configured rules
     * @return the merged rules
     */
    public RuleBook merge(final RuleBook base) {
        final Merged current = this.merged;
        final int currentVersion = this.version.get();
        // Base books are compared by reference: a reload that produces a new RuleBook instance
        // forces a rebuild even if its content is equal.
        if (current.base() == base && current.version() == currentVersion) {
            return current.result();
        }
        // Each call to with returns a new book, so the caller's base is not changed.
        var result = base;
        for (final Preset preset : this.global.values()) {
            result = result.with(preset);
        }
        // Concurrent callers may both rebuild; the later write wins, and both results reflect the
        // version they read.
        this.merged = new Merged(base, currentVersion, result);
        return result;
    }

    /**
     * The temporary rules currently applying to one player.
     *
     * @param player the player id
     * @return the player's temporary rules
     */
    public Collection<Preset> forPlayer(final UUID player) {
        final Map<String, Preset> rules = this.players.get(player);
        // A copy is returned so that iterating callers are unaffected by concurrent adds and
        // removals.
        return rules == null ? List.of() : List.copyOf(rules.values());
    }

    /**
     * Adds a one-item restriction over the given actions in all worlds.
     *
     * @param player   the target, or {@code null} for a global rule
     * @param material the restricted material
     * @param actions  the restricted actions
     * @param reason   the reason shown to players
     * @return a handle that removes the rule
     */
    public TemporaryRule add(final UUID player, final Material material, final Set<Action> actions,
                             final String reason) {
        final String name = NAME_PREFIX + this.ids.incrementAndGet();
        final Preset preset = Preset.empty(name).withReason(reason)
                .withItem(material, new ItemRule(actions, WorldScope.ALL));
        // The handle captures this map, so remove and isActive still refer to it after the
        // player's entry is dropped on quit.
        final Map<String, Preset> target = player == null ? this.global
                : this.players.computeIfAbsent(player, key -> new ConcurrentHashMap<>());
        target.put(name, preset);
        // Player rules also bump the version, which forces a remerge even though only global rules
        // are merged.
        this.version.incrementAndGet();
        return new TemporaryRule() {

            @Override
            public void remove() {
                // The version is bumped only when something was actually removed, so repeated
                // remove calls do not force rebuilds.
                if (target.remove(name) != null) {
                    TemporaryRules.this.version.incrementAndGet();
                }
            }

            @Override
            public boolean isActive() {
                return target.containsKey(name);
            }
        };
    }

    @EventHandler
    public void onQuit(final PlayerQuitEvent event) {
        final Map<String, Preset> removed = this.players.remove(event.getPlayer().getUniqueId());
        if (removed != null) {
            // Clearing the detached map makes outstanding handles for this player report inactive.
            removed.clear();
        }
    }
}
