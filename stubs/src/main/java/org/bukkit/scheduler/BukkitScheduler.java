// Stand-in for the Bukkit API type org.bukkit.scheduler.BukkitScheduler (only the members ItemBlocker and the console use).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** Runs plug-in tasks on the server thread, or in the background. */
public interface BukkitScheduler {

    /** Runs the task on the server thread on the next tick. */
    BukkitTask runTask(Plugin plugin, Runnable task) throws IllegalArgumentException;

    /** Runs the task on the server thread after {@code delay} ticks. */
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) throws IllegalArgumentException;

    /** Runs the task on the server thread after {@code delay} ticks, then every {@code period} ticks. */
    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) throws IllegalArgumentException;

    /** Runs the task on a background thread. */
    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) throws IllegalArgumentException;

    void cancelTasks(Plugin plugin);
}
