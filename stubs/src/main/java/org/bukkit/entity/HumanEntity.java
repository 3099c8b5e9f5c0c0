// Stand-in for the Bukkit API type org.bukkit.entity.HumanEntity (only the members ItemBlocker and the console use).
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * A human: a player.
 */
public interface HumanEntity extends LivingEntity, InventoryHolder {

    /**
     * The human's name.
     *
     * @return the name
     */
    @Override
    String getName();

    /**
     * The human's own inventory.
     *
     * @return the player inventory
     */
    @Override
    PlayerInventory getInventory();

    /**
     * The open view; the own inventory view when nothing else is open.
     *
     * @return the view
     */
    InventoryView getOpenInventory();

    /**
     * Opens an inventory.
     *
     * @param inventory the inventory
     * @return the opened view, or null when opening was cancelled
     */
    InventoryView openInventory(Inventory inventory);

    /**
     * Opens a view.
     *
     * @param inventory the view
     */
    void openInventory(InventoryView inventory);

    /**
     * Closes the open inventory.
     */
    void closeInventory();

    /**
     * The stack on the cursor.
     *
     * @return the stack, or null
     */
    ItemStack getItemOnCursor();

    /**
     * Sets the stack on the cursor.
     *
     * @param item the stack, or null
     */
    void setItemOnCursor(ItemStack item);

    GameMode getGameMode();

    void setGameMode(GameMode mode);
}
