// Stand-in for the Bukkit API type org.bukkit.event.player.PlayerEvent (only the members ItemBlocker and the console use).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * An event about a player.
 */
public abstract class PlayerEvent extends Event {

    protected Player player;

    /**
     * A synchronous player event.
     *
     * @param who the player
     */
    public PlayerEvent(Player who) {
        this.player = who;
    }

    /**
     * A player event, asynchronous when fired off the main thread.
     *
     * @param who the player
     * @param async whether the event is asynchronous
     */
    public PlayerEvent(Player who, boolean async) {
        super(async);
        this.player = who;
    }

    /**
     * The player involved.
     *
     * @return the player
     */
    public final Player getPlayer() {
        return player;
    }
}
