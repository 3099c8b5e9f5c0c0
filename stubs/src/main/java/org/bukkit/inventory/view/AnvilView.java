// Stand-in for the Bukkit API type org.bukkit.inventory.view.AnvilView (only the members ItemBlocker and the console use).
package org.bukkit.inventory.view;

import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.InventoryView;

public interface AnvilView extends InventoryView {

    @Override
    AnvilInventory getTopInventory();
}
