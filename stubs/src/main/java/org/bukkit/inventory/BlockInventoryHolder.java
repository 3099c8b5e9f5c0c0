// Stand-in for the Bukkit API type org.bukkit.inventory.BlockInventoryHolder (only the members ItemBlocker and the console use).
package org.bukkit.inventory;

import org.bukkit.block.Block;

/**
 * A block that holds an inventory.
 */
public interface BlockInventoryHolder extends InventoryHolder {

    /**
     * The block holding the inventory.
     *
     * @return the block
     */
    Block getBlock();
}
