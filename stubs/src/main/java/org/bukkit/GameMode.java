// Stand-in for the Bukkit API type org.bukkit.GameMode (only the members ItemBlocker and the console use).
package org.bukkit;

public enum GameMode {
    CREATIVE,
    SURVIVAL,
    ADVENTURE,
    SPECTATOR
}
