// Stand-in for the Bukkit API type org.bukkit.block.Block (only the members ItemBlocker and the console use).
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {

    Material getType();

    void setType(Material type);

    boolean isEmpty();

    World getWorld();

    Chunk getChunk();

    Location getLocation();

    int getX();

    int getY();

    int getZ();

    BlockState getState();

    Block getRelative(BlockFace face);
}
