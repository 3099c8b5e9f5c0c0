// Stand-in for the Bukkit API type org.bukkit.event.block.CrafterCraftEvent (only the members ItemBlocker and the console use).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.CraftingRecipe;
import org.bukkit.inventory.ItemStack;

public class CrafterCraftEvent extends BlockEvent implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private ItemStack result;
    private boolean cancelled;

    /**
     * The recipe argument is dropped here, whereas Bukkit keeps it and returns it from getRecipe,
     * which this stub does not offer.
     */
    public CrafterCraftEvent(Block theBlock, CraftingRecipe recipe, ItemStack result) {
        super(theBlock);
        this.result = result;
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
