// Stand-in for the Bukkit API type org.bukkit.event.player.PlayerTeleportEvent (only the members ItemBlocker and the console use).
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player is teleported.
 */
public class PlayerTeleportEvent extends PlayerMoveEvent {

    private static final HandlerList handlers = new HandlerList();
    private TeleportCause cause = TeleportCause.UNKNOWN;

    public PlayerTeleportEvent(Player player, Location from, Location to) {
        super(player, from, to);
    }

    public PlayerTeleportEvent(Player player, Location from, Location to, TeleportCause cause) {
        this(player, from, to);
        this.cause = cause;
    }

    public TeleportCause getCause() {
        return cause;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    /**
     * Why a player was teleported.
     */
    public enum TeleportCause {
        /** An ender pearl. */
        ENDER_PEARL,
        /** A command. */
        COMMAND,
        /** A plug-in. */
        PLUGIN,
        /** A nether portal. */
        NETHER_PORTAL,
        /** An end portal. */
        END_PORTAL,
        /** Spectating. */
        SPECTATE,
        /** An end gateway. */
        END_GATEWAY,
        /** A chorus fruit. */
        CHORUS_FRUIT,
        /** Leaving a vehicle. */
        DISMOUNT,
        /** Leaving a bed. */
        EXIT_BED,
        /** Anything else. */
        UNKNOWN
    }
}
