// Stand-in for the Bukkit API type org.bukkit.event.player.PlayerItemHeldEvent (only the members ItemBlocker and the console use).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerItemHeldEvent extends PlayerEvent implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private boolean cancel = false;

    /**
     * Both slot numbers are ignored here; Bukkit keeps them for getPreviousSlot and getNewSlot.
     */
    public PlayerItemHeldEvent(Player player, int previous, int current) {
        super(player);
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
