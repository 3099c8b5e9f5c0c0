// Stand-in for the Bukkit API type org.bukkit.block.Block (only the members ItemBlocker and the console use).
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * A block at one position of a world.
 */
public interface Block {

    /**
     * The block's material.
     *
     * @return the type
     */
    Material getType();

    /**
     * Changes the block's material.
     *
     * @param type the new type
     */
    void setType(Material type);

    /**
     * Whether the block is air.
     *
     * @return true when empty
     */
    boolean isEmpty();

    /**
     * The block's world.
     *
     * @return the world
     */
    World getWorld();

    /**
     * The block's chunk.
     *
     * @return the chunk
     */
    Chunk getChunk();

    /**
     * The location of the block's corner.
     *
     * @return a new location
     */
    Location getLocation();

    int getX();

    int getY();

    int getZ();

    /**
     * A snapshot of the block's state; for containers, their container state.
     *
     * @return the state
     */
    BlockState getState();

    /**
     * The neighbouring block on the given side.
     *
     * @param face the side
     * @return the neighbour
     */
    Block getRelative(BlockFace face);
}
