// Stand-in for the Bukkit API type org.bukkit.block.Container (only the members ItemBlocker and the console use).
package org.bukkit.block;

import org.bukkit.inventory.BlockInventoryHolder;
import org.bukkit.inventory.Inventory;

public interface Container extends TileState, BlockInventoryHolder {

    @Override
    Inventory getInventory();

    Inventory getSnapshotInventory();
}
