// Stand-in for the Bukkit API type org.bukkit.scheduler.BukkitTask (only the members ItemBlocker and the console use).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitTask {

    int getTaskId();

    Plugin getOwner();

    boolean isCancelled();

    void cancel();
}
