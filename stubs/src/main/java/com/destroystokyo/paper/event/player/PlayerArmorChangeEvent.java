// Stand-in for the Paper type com.destroystokyo.paper.event.player.PlayerArmorChangeEvent (only the members the plug-in and the stand-in use).
package com.destroystokyo.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerArmorChangeEvent extends PlayerEvent {

    private static final HandlerList HANDLERS = new HandlerList();

    private final SlotType slotType;

    /**
     * oldItem and newItem are dropped; Paper's event keeps them for getOldItem and getNewItem.
     */
    public PlayerArmorChangeEvent(Player player, SlotType slotType, ItemStack oldItem, ItemStack newItem) {
        super(player);
        this.slotType = slotType;
    }

    public SlotType getSlotType() {
        return slotType;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    public enum SlotType {
        HEAD,
        CHEST,
        LEGS,
        FEET
    }
}
