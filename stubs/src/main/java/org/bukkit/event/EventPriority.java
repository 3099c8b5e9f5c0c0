// Stand-in for the Bukkit API type org.bukkit.event.EventPriority (only the members ItemBlocker and the console use).
package org.bukkit.event;

/** The order handlers run in: LOWEST first, MONITOR last. */
public enum EventPriority {
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}
