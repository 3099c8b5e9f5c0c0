// Stand-in for the Bukkit API type org.bukkit.event.block.BlockExpEvent (only the members ItemBlocker and the console use).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.HandlerList;

public class BlockExpEvent extends BlockEvent {

    private static final HandlerList handlers = new HandlerList();

    /**
     * exp is ignored here; Bukkit stores it.
     */
    public BlockExpEvent(Block block, int exp) {
        super(block);
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
