// Stand-in for the Bukkit API type org.bukkit.inventory.BlockInventoryHolder (only the members ItemBlocker and the console use).
package org.bukkit.inventory;

import org.bukkit.block.Block;

public interface BlockInventoryHolder extends InventoryHolder {

    Block getBlock();
}
