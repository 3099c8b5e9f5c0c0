// Stand-in for the Bukkit API type org.bukkit.entity.Entity (only the members ItemBlocker and the console use; with Paper's getScheduler).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

/**
 * Something in a world that is not a block.
 */
public interface Entity extends CommandSender {

    /**
     * Where the entity is.
     *
     * @return a new location
     */
    Location getLocation();

    /**
     * The entity's world.
     *
     * @return the world
     */
    World getWorld();

    /**
     * Moves the entity.
     *
     * @param location the destination
     * @return true when it moved
     */
    boolean teleport(Location location);

    /**
     * Moves the entity for the given reason.
     *
     * @param location the destination
     * @param cause why it moves
     * @return true when it moved
     */
    boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause);

    /**
     * The entity's number, unique while the server runs.
     *
     * @return the id
     */
    int getEntityId();

    /**
     * The entity's unique id.
     *
     * @return the id
     */
    UUID getUniqueId();

    /**
     * The kind of entity.
     *
     * @return the type
     */
    EntityType getType();

    /**
     * Whether the entity is dead.
     *
     * @return true when dead
     */
    boolean isDead();

    /**
     * Whether the entity is alive and in its world.
     *
     * @return true when valid
     */
    boolean isValid();

    /**
     * Removes the entity from its world.
     */
    void remove();

    /**
     * Paper: the scheduler that runs tasks on the thread owning this entity.
     *
     * @return the entity's scheduler
     */
    EntityScheduler getScheduler();
}
