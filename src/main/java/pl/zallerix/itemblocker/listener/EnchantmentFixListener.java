package pl.zallerix.itemblocker.listener;

import java.util.function.Supplier;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;

import pl.zallerix.itemblocker.platform.PlayerScheduler;
import pl.zallerix.itemblocker.restriction.EnchantmentFixer;
import pl.zallerix.itemblocker.rule.RuleBook;

/**
 * Downgrades, removes or confiscates disallowed enchantments whenever new items may have
 * reached the inventory.
 */
public final class EnchantmentFixListener implements Listener {

    private final EnchantmentFixer fixer;
    private final PlayerScheduler scheduler;
    private final Supplier<RuleBook> rules;

    public EnchantmentFixListener(EnchantmentFixer fixer, PlayerScheduler scheduler, Supplier<RuleBook> rules) {
        this.fixer = fixer;
        this.scheduler = scheduler;
        this.rules = rules;
    }

    /**
     * MONITOR runs last, after other plugins have set up the joining player's inventory.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        fixNextTick(event.getPlayer());
    }

    /**
     * Cancelled pickups bring nothing into the inventory, so they are skipped.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPickup(EntityPickupItemEvent event) {
        if (event.getEntity() instanceof Player player) fixNextTick(player);
    }

    /**
     * Closing any inventory may have brought items over from a container, so the scan runs again.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onClose(InventoryCloseEvent event) {
        if (event.getPlayer() instanceof Player player) fixNextTick(player);
    }

    /**
     * Switching the held slot also schedules a scan.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onHeldChange(PlayerItemHeldEvent event) {
        fixNextTick(event.getPlayer());
    }

    /**
     * Each event schedules its own scan, so several events in one tick make several scans of the
     * same inventory.
     */
    private void fixNextTick(Player player) {
        // The rules are read on every event, so a reload that adds or drops modes applies at once;
        // without modes the inventory scan is skipped entirely.
        if (!rules.get().usesEnchantmentModes()) return;

        // The next tick sees the inventory after the event, with a picked up item already in it.
        scheduler.runNextTick(player, () -> fixer.fixInventory(player));
    }
}
