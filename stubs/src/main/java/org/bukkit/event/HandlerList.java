// Stand-in for the Bukkit API type org.bukkit.event.HandlerList (only the members ItemBlocker and the console use).
package org.bukkit.event;

/**
 * Keeps no listeners here, unlike Bukkit's HandlerList.
 */
public class HandlerList {

    public HandlerList() {
    }
}
