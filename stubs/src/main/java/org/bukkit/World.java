// Stand-in for the Bukkit API type org.bukkit.World (only the members ItemBlocker and the console use).
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.generator.WorldInfo;
import org.bukkit.inventory.ItemStack;

public interface World extends WorldInfo {

    Block getBlockAt(int x, int y, int z);

    Block getBlockAt(Location location);

    Chunk getChunkAt(int x, int z);

    Chunk getChunkAt(Location location);

    Chunk getChunkAt(Block block);

    boolean isChunkLoaded(int x, int z);

    Chunk[] getLoadedChunks();

    Item dropItem(Location location, ItemStack item);

    Item dropItemNaturally(Location location, ItemStack item);

    Location getSpawnLocation();

    enum Environment {
        NORMAL,
        NETHER,
        THE_END,
        CUSTOM
    }
}
