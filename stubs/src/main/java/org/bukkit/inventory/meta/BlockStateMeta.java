// Stand-in for the Bukkit API type org.bukkit.inventory.meta.BlockStateMeta (only the members ItemBlocker and the console use).
package org.bukkit.inventory.meta;

import org.bukkit.block.BlockState;

/**
 * The meta of an item that carries a block's state, such as a shulker box with its contents.
 */
public interface BlockStateMeta extends ItemMeta {

    /**
     * Whether a state was set on the item.
     *
     * @return true when the item carries a state
     */
    boolean hasBlockState();

    /**
     * A copy of the carried state, or a new empty one when none is carried; set it back with
     * {@link #setBlockState(BlockState)} after changing it.
     *
     * @return the state
     */
    BlockState getBlockState();

    /**
     * Stores a copy of the state.
     *
     * @param blockState the state
     */
    void setBlockState(BlockState blockState);
}
