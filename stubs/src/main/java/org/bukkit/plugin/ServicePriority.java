// Stand-in for the Bukkit API type org.bukkit.plugin.ServicePriority (only the members ItemBlocker and the console use).
package org.bukkit.plugin;

public enum ServicePriority {
    Lowest,
    Low,
    Normal,
    High,
    Highest
}
