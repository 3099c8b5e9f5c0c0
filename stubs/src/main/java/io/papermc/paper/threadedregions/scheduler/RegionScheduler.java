// Stand-in for the Paper type io.papermc.paper.threadedregions.scheduler.RegionScheduler (only the members the plug-in and the stand-in use).
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;

public interface RegionScheduler {

    void execute(Plugin plugin, World world, int chunkX, int chunkZ, Runnable run);

    default void execute(Plugin plugin, Location location, Runnable run) {
        execute(plugin, location.getWorld(), location.getBlockX() >> 4, location.getBlockZ() >> 4, run);
    }

    ScheduledTask run(Plugin plugin, World world, int chunkX, int chunkZ, Consumer<ScheduledTask> task);

    default ScheduledTask run(Plugin plugin, Location location, Consumer<ScheduledTask> task) {
        return run(plugin, location.getWorld(), location.getBlockX() >> 4, location.getBlockZ() >> 4, task);
    }

    ScheduledTask runDelayed(Plugin plugin, World world, int chunkX, int chunkZ, Consumer<ScheduledTask> task,
            long delayTicks);

}
