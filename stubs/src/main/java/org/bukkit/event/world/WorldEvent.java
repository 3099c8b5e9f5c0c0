// Stand-in for the Bukkit API type org.bukkit.event.world.WorldEvent (only the members ItemBlocker and the console use).
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.Event;

/**
 * An event about a world.
 */
public abstract class WorldEvent extends Event {

    private final World world;

    public WorldEvent(World world) {
        this.world = world;
    }

    /**
     * The world involved.
     *
     * @return the world
     */
    public World getWorld() {
        return world;
    }
}
