// Stand-in for the Bukkit API type org.bukkit.inventory.meta.BlockStateMeta (only the members ItemBlocker and the console use).
package org.bukkit.inventory.meta;

import org.bukkit.block.BlockState;

public interface BlockStateMeta extends ItemMeta {

    boolean hasBlockState();

    BlockState getBlockState();

    void setBlockState(BlockState blockState);
}
