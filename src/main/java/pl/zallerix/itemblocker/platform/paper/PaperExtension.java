package pl.zallerix.itemblocker.platform.paper;

import com.destroystokyo.paper.event.player.PlayerArmorChangeEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

import pl.zallerix.itemblocker.platform.PlatformExtension;
import pl.zallerix.itemblocker.platform.PlayerScheduler;
import pl.zallerix.itemblocker.platform.RegionScheduler;
import pl.zallerix.itemblocker.restriction.ArmorEnforcer;

/**
 * Paper support: the threaded-regions schedulers and the armor-change event. Loaded only when the
 * Paper marker class exists, so the Paper types are never linked on other servers.
 */
public final class PaperExtension implements PlatformExtension {

    @Override
    public void enable(Plugin plugin, ArmorEnforcer armorEnforcer) {
        // The armor listener uses the same per-player scheduler that callers get from this
        // extension.
        PlayerScheduler scheduler = scheduler(plugin);
        plugin.getServer().getPluginManager().registerEvents(new ArmorChangeListener(scheduler, armorEnforcer), plugin);
    }

    @Override
    public PlayerScheduler scheduler(Plugin plugin) {
        // The task is dropped when the player is removed before it runs, so no retired callback.
        return (player, task) -> player.getScheduler().run(plugin, scheduled -> task.run(), null);
    }

    @Override
    public RegionScheduler regionScheduler(Plugin plugin) {
        // The chunk's own coordinates, not block coordinates, pick the region whose thread runs
        // the task.
        return (chunk, task) -> Bukkit.getRegionScheduler().execute(plugin, chunk.getWorld(), chunk.getX(), chunk.getZ(), task);
    }

    /** Strips blocked armor however it was put on, once the change has happened. */
    private static final class ArmorChangeListener implements Listener {

        private final PlayerScheduler scheduler;
        private final ArmorEnforcer armorEnforcer;

        ArmorChangeListener(PlayerScheduler scheduler, ArmorEnforcer armorEnforcer) {
            this.scheduler = scheduler;
            this.armorEnforcer = armorEnforcer;
        }

        @EventHandler
        public void onArmorChange(PlayerArmorChangeEvent event) {
            // The player is taken from the event now, so the task acts on the same player later.
            Player player = event.getPlayer();
            // Run later, because the event fires while the slot is still being changed.
            scheduler.runNextTick(player, () -> armorEnforcer.removeBlockedArmor(player));
        }
    }
}
