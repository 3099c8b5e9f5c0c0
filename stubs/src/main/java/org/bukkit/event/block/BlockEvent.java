// Stand-in for the Bukkit API type org.bukkit.event.block.BlockEvent (only the members ItemBlocker and the console use).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public abstract class BlockEvent extends Event {

    protected Block block;

    public BlockEvent(Block theBlock) {
        this.block = theBlock;
    }

    public final Block getBlock() {
        return block;
    }
}
