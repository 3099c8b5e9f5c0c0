package pl.zallerix.itemblocker.platform;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** Runs a task tied to a player on the thread that owns them, where such a thread exists. */
@FunctionalInterface
public interface PlayerScheduler {

    void runNextTick(Player player, Runnable task);

    /** On Bukkit everything runs on the one server thread. */
    static PlayerScheduler bukkit(Plugin plugin) {
        // The player is ignored here; the task runs on the next server tick.
        return (player, task) -> plugin.getServer().getScheduler().runTask(plugin, task);
    }
}
