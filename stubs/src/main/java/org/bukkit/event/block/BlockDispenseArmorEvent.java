// Stand-in for the Bukkit API type org.bukkit.event.block.BlockDispenseArmorEvent (only the members ItemBlocker and the console use).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class BlockDispenseArmorEvent extends BlockDispenseEvent {

    private static final HandlerList handlers = new HandlerList();
    private final LivingEntity target;

    public BlockDispenseArmorEvent(Block block, ItemStack dispensed, LivingEntity target) {
        super(block, dispensed, new Vector(0, 0, 0));
        this.target = target;
    }

    public LivingEntity getTargetEntity() {
        return target;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
