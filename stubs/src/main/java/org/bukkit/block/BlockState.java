// Stand-in for the Bukkit API type org.bukkit.block.BlockState (only the members ItemBlocker and the console use).
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface BlockState {

    Block getBlock();

    Material getType();

    World getWorld();

    Chunk getChunk();

    Location getLocation();

    int getX();

    int getY();

    int getZ();

    boolean isPlaced();

}
