// Stand-in for the Bukkit API type org.bukkit.generator.WorldInfo (only the members ItemBlocker and the console use).
package org.bukkit.generator;

import java.util.UUID;

import org.bukkit.World;

/**
 * The basic facts of a world.
 */
public interface WorldInfo {

    /**
     * The world's name.
     *
     * @return the name
     */
    String getName();

    /**
     * The world's unique id.
     *
     * @return the id
     */
    UUID getUID();

    /**
     * The world's dimension kind.
     *
     * @return the environment
     */
    World.Environment getEnvironment();

    /**
     * The world's seed.
     *
     * @return the seed
     */
    long getSeed();

    /**
     * The lowest block height of the world.
     *
     * @return the minimum height
     */
    int getMinHeight();

    /**
     * One above the highest block height of the world.
     *
     * @return the maximum height
     */
    int getMaxHeight();
}
