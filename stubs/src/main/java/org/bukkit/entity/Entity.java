// Stand-in for the Bukkit API type org.bukkit.entity.Entity (only the members ItemBlocker and the console use; with Paper's getScheduler).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

public interface Entity extends CommandSender {

    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause);

    UUID getUniqueId();

    EntityType getType();

    boolean isDead();

    boolean isValid();

    void remove();

    EntityScheduler getScheduler();
}
