// Stand-in for the Bukkit API type org.bukkit.Chunk (only the members ItemBlocker and the console use).
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

public interface Chunk {

    int getX();

    int getZ();

    World getWorld();

    Block getBlock(int x, int y, int z);

    BlockState[] getTileEntities();

}
