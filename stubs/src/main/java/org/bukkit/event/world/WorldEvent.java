// Stand-in for the Bukkit API type org.bukkit.event.world.WorldEvent (only the members ItemBlocker and the console use).
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.Event;

public abstract class WorldEvent extends Event {

    private final World world;

    public WorldEvent(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }
}
