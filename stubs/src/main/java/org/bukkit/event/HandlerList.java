// Stand-in for the Bukkit API type org.bukkit.event.HandlerList (only the members ItemBlocker and the console use).
package org.bukkit.event;

/**
 * The handler list every event class declares. The stand-in's plugin manager dispatches by the
 * event's type, so the list itself holds nothing.
 */
public class HandlerList {

    public HandlerList() {
    }
}
