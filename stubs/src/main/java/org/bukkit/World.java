// Stand-in for the Bukkit API type org.bukkit.World (only the members ItemBlocker and the console use).
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.generator.WorldInfo;
import org.bukkit.inventory.ItemStack;

/**
 * A loaded world.
 */
public interface World extends WorldInfo {

    /**
     * The players currently in this world.
     *
     * @return the players
     */
    List<Player> getPlayers();

    /**
     * The block at the given coordinates.
     *
     * @param x the x coordinate
     * @param y the y coordinate
     * @param z the z coordinate
     * @return the block, never null
     */
    Block getBlockAt(int x, int y, int z);

    /**
     * The block at the given location.
     *
     * @param location the location
     * @return the block, never null
     */
    Block getBlockAt(Location location);

    /**
     * The chunk at the given chunk coordinates.
     *
     * @param x the chunk x coordinate
     * @param z the chunk z coordinate
     * @return the chunk
     */
    Chunk getChunkAt(int x, int z);

    /**
     * The chunk holding the given location.
     *
     * @param location the location
     * @return the chunk
     */
    Chunk getChunkAt(Location location);

    /**
     * The chunk holding the given block.
     *
     * @param block the block
     * @return the chunk
     */
    Chunk getChunkAt(Block block);

    /**
     * Whether the chunk at the given chunk coordinates is loaded.
     *
     * @param x the chunk x coordinate
     * @param z the chunk z coordinate
     * @return true when loaded
     */
    boolean isChunkLoaded(int x, int z);

    /**
     * Every loaded chunk of this world.
     *
     * @return the loaded chunks
     */
    Chunk[] getLoadedChunks();

    /**
     * Drops an item at the given location.
     *
     * @param location where to drop it
     * @param item the stack to drop
     * @return the dropped item entity
     */
    Item dropItem(Location location, ItemStack item);

    /**
     * Drops an item at the given location with a little random offset, as a broken block does.
     *
     * @param location where to drop it
     * @param item the stack to drop
     * @return the dropped item entity
     */
    Item dropItemNaturally(Location location, ItemStack item);

    /**
     * The spawn location of this world.
     *
     * @return the spawn location
     */
    Location getSpawnLocation();

    /**
     * The kind of a world's dimension.
     */
    enum Environment {
        /** The overworld. */
        NORMAL,
        /** The nether. */
        NETHER,
        /** The end. */
        THE_END,
        /** A dimension of a data pack. */
        CUSTOM
    }
}
