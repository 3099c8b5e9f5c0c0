// Stand-in for the Bukkit API type org.bukkit.event.EventPriority (only the members ItemBlocker and the console use).
package org.bukkit.event;

public enum EventPriority {
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}
