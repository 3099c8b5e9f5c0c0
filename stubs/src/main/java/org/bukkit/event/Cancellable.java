// Stand-in for the Bukkit API type org.bukkit.event.Cancellable (only the members ItemBlocker and the console use).
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
