// Stand-in for the Bukkit API type org.bukkit.GameMode (only the members ItemBlocker and the console use).
package org.bukkit;

/**
 * The game modes a player can be in.
 */
public enum GameMode {
    /** Creative mode. */
    CREATIVE,
    /** Survival mode. */
    SURVIVAL,
    /** Adventure mode. */
    ADVENTURE,
    /** Spectator mode. */
    SPECTATOR
}
