// Stand-in for the Bukkit API type org.bukkit.Chunk (only the members ItemBlocker and the console use).
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

/**
 * A 16 by 16 column of blocks.
 */
public interface Chunk {

    /**
     * The chunk x coordinate.
     *
     * @return the x coordinate
     */
    int getX();

    /**
     * The chunk z coordinate.
     *
     * @return the z coordinate
     */
    int getZ();

    /**
     * The world holding this chunk.
     *
     * @return the world
     */
    World getWorld();

    /**
     * A block inside this chunk.
     *
     * @param x the x coordinate inside the chunk, 0-15
     * @param y the y coordinate
     * @param z the z coordinate inside the chunk, 0-15
     * @return the block
     */
    Block getBlock(int x, int y, int z);

    /**
     * The block states of every tile entity (containers and the like) in this chunk.
     *
     * @return the tile entity states
     */
    BlockState[] getTileEntities();

    /**
     * Whether this chunk is loaded.
     *
     * @return true when loaded
     */
    boolean isLoaded();
}
