// Stand-in for the Paper type io.papermc.paper.threadedregions.scheduler.EntityScheduler (only the members the plug-in and the stand-in use).
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

/**
 * Runs tasks on the thread that owns an entity. A task whose entity is gone by then runs its
 * retired callback instead.
 */
public interface EntityScheduler {

    /** Runs a task after the delay (at least one tick); false when the entity is already gone. */
    boolean execute(Plugin plugin, Runnable run, Runnable retired, long delay);

    /** Runs a task on the next tick; null when the entity is already gone. */
    ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired);

    /** Runs a task after the delay (at least one tick); null when the entity is already gone. */
    ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired, long delayTicks);

    /** Runs a task repeatedly; null when the entity is already gone. */
    ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired,
            long initialDelayTicks, long periodTicks);
}
