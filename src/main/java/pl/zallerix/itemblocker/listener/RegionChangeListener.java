package pl.zallerix.itemblocker.listener;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

import pl.zallerix.itemblocker.integration.Regions;
import pl.zallerix.itemblocker.platform.PlayerScheduler;
import pl.zallerix.itemblocker.rule.RuleBook;

/**
 * Tracks the regions each player stands in and re-checks what they carry when those change.
 */
public final class RegionChangeListener implements Listener {

    private final PlayerScheduler scheduler;
    private final Regions regions;
    private final Supplier<RuleBook> rules;
    /**
     * Called with the player on the tick after their set of regions changes.
     */
    private final Consumer<Player> onChange;
    /** Region ids at each player's last known block; concurrent, as moves may fire on several threads. */
    private final Map<UUID, Set<String>> known = new ConcurrentHashMap<>();

    public RegionChangeListener(PlayerScheduler scheduler, Regions regions, Supplier<RuleBook> rules,
            Consumer<Player> onChange) {
        this.scheduler = scheduler;
        this.regions = regions;
        this.rules = rules;
        this.onChange = onChange;
    }

    /**
     * A cancelled move leaves the player where they were, so it is skipped.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        Location from = event.getFrom();
        Location to = event.getTo();
        // Moves within one block cannot change regions, which keeps the lookup off most moves.
        if (to == null || sameBlock(from, to)) return;

        update(event.getPlayer(), to);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onTeleport(PlayerTeleportEvent event) {
        // Every teleport does a region lookup, even one within a single block.
        if (event.getTo() != null) update(event.getPlayer(), event.getTo());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        // Records the regions the player stands in when they join, so later moves compare against
        // them.
        update(event.getPlayer(), event.getPlayer().getLocation());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Dropping the entry keeps the map from growing with every player who ever joined.
        known.remove(event.getPlayer().getUniqueId());
    }

    private void update(Player player, Location location) {
        // Without region support or region rules nothing is recorded, so the map stays empty.
        if (!regions.isAvailable() || !rules.get().usesRegions()) return;

        Set<String> now = regions.at(location);
        // put stores the new set and returns the previous one in a single step.
        Set<String> before = known.put(player.getUniqueId(), now);
        // A player not seen yet counts as standing in no region, so joining inside one checks too.
        if (now.equals(before == null ? Set.of() : before)) return;

        // The callback runs on the next tick, once the player is at the new position.
        scheduler.runNextTick(player, () -> onChange.accept(player));
    }

    private static boolean sameBlock(Location from, Location to) {
        return from.getBlockX() == to.getBlockX()
                && from.getBlockY() == to.getBlockY()
                && from.getBlockZ() == to.getBlockZ()
                && from.getWorld() == to.getWorld();
    }
}
