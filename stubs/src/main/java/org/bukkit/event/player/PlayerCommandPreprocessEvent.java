// Stand-in for the Bukkit API type org.bukkit.event.player.PlayerCommandPreprocessEvent (only the members ItemBlocker and the console use).
package org.bukkit.event.player;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerCommandPreprocessEvent extends PlayerEvent implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private boolean cancel = false;
    private String message;

    public PlayerCommandPreprocessEvent(Player player, String message) {
        this(player, message, new HashSet<>());
    }

    /**
     * Recipients are dropped here; Bukkit keeps them, and its shorter constructor passes the
     * online players, not an empty set.
     */
    public PlayerCommandPreprocessEvent(Player player, String message, Set<Player> recipients) {
        super(player);
        this.message = message;
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
