// Stand-in for the Bukkit API type org.bukkit.event.Listener (only the members ItemBlocker and the console use).
package org.bukkit.event;

public interface Listener {
}
