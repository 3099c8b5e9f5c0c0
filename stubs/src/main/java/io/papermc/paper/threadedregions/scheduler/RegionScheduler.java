// Stand-in for the Paper type io.papermc.paper.threadedregions.scheduler.RegionScheduler (only the members the plug-in and the stand-in use).
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;

/** Runs tasks on the thread that owns a region of chunks. */
public interface RegionScheduler {

    /** Runs a task on the next tick for the chunk. */
    void execute(Plugin plugin, World world, int chunkX, int chunkZ, Runnable run);

    /** Runs a task on the next tick for the chunk holding the location. */
    default void execute(Plugin plugin, Location location, Runnable run) {
        execute(plugin, location.getWorld(), location.getBlockX() >> 4, location.getBlockZ() >> 4, run);
    }

    /** Runs a task on the next tick for the chunk. */
    ScheduledTask run(Plugin plugin, World world, int chunkX, int chunkZ, Consumer<ScheduledTask> task);

    /** Runs a task on the next tick for the chunk holding the location. */
    default ScheduledTask run(Plugin plugin, Location location, Consumer<ScheduledTask> task) {
        return run(plugin, location.getWorld(), location.getBlockX() >> 4, location.getBlockZ() >> 4, task);
    }

    /** Runs a task after the delay (at least one tick) for the chunk. */
    ScheduledTask runDelayed(Plugin plugin, World world, int chunkX, int chunkZ, Consumer<ScheduledTask> task,
            long delayTicks);

    /** Runs a task repeatedly for the chunk. */
    ScheduledTask runAtFixedRate(Plugin plugin, World world, int chunkX, int chunkZ, Consumer<ScheduledTask> task,
            long initialDelayTicks, long periodTicks);
}
