// Stand-in for the Bukkit API type org.bukkit.block.Container (only the members ItemBlocker and the console use).
package org.bukkit.block;

import org.bukkit.inventory.BlockInventoryHolder;
import org.bukkit.inventory.Inventory;

/**
 * The state of a block that holds an inventory.
 */
public interface Container extends TileState, BlockInventoryHolder {

    /**
     * The live inventory of the placed block (the snapshot one for an unplaced state).
     *
     * @return the inventory
     */
    @Override
    Inventory getInventory();

    /**
     * The inventory captured with this state.
     *
     * @return the snapshot inventory
     */
    Inventory getSnapshotInventory();
}
