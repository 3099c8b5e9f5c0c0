// Stand-in for the Bukkit API type org.bukkit.block.BlockState (only the members ItemBlocker and the console use).
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * The state of a block, captured at one moment.
 */
public interface BlockState {

    /**
     * The block this state belongs to.
     *
     * @return the block
     * @throws IllegalStateException when the state is not placed (an item's state)
     */
    Block getBlock();

    /**
     * The material of the state.
     *
     * @return the type
     */
    Material getType();

    /**
     * The world of the state.
     *
     * @return the world
     * @throws IllegalStateException when the state is not placed
     */
    World getWorld();

    /**
     * The chunk of the state.
     *
     * @return the chunk
     * @throws IllegalStateException when the state is not placed
     */
    Chunk getChunk();

    /**
     * The location of the state.
     *
     * @return a new location
     * @throws IllegalStateException when the state is not placed
     */
    Location getLocation();

    int getX();

    int getY();

    int getZ();

    /**
     * Whether the state belongs to a placed block.
     *
     * @return true when placed
     */
    boolean isPlaced();

    /**
     * Writes the state back to its block.
     *
     * @return true when written
     */
    boolean update();

    /**
     * Writes the state back to its block.
     *
     * @param force whether to write even when the block changed type
     * @return true when written
     */
    boolean update(boolean force);
}
