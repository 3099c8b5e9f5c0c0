package pl.zallerix.itemblocker.platform;

import org.bukkit.Chunk;
import org.bukkit.plugin.Plugin;

/**
 * Runs a task on the thread that owns the given chunk, where such a thread exists.
 */
@FunctionalInterface
public interface RegionScheduler {

    void run(Chunk chunk, Runnable task);

    /** On Bukkit everything runs on the one server thread. */
    static RegionScheduler bukkit(Plugin plugin) {
        // The chunk is ignored here; the task runs on the next server tick.
        return (chunk, task) -> plugin.getServer().getScheduler().runTask(plugin, task);
    }
}
