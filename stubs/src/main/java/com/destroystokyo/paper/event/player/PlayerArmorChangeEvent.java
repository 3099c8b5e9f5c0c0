// Stand-in for the Paper type com.destroystokyo.paper.event.player.PlayerArmorChangeEvent (only the members the plug-in and the stand-in use).
package com.destroystokyo.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

/** Fired when a piece of a player's armour changes (Paper only). */
public class PlayerArmorChangeEvent extends PlayerEvent {

    private static final HandlerList HANDLERS = new HandlerList();

    private final SlotType slotType;
    private final ItemStack oldItem;
    private final ItemStack newItem;

    public PlayerArmorChangeEvent(Player player, SlotType slotType, ItemStack oldItem, ItemStack newItem) {
        super(player);
        this.slotType = slotType;
        this.oldItem = oldItem;
        this.newItem = newItem;
    }

    /** The armour slot that changed. */
    public SlotType getSlotType() {
        return slotType;
    }

    /** What the slot held before. */
    public ItemStack getOldItem() {
        return oldItem;
    }

    /** What the slot holds now. */
    public ItemStack getNewItem() {
        return newItem;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    /** The four armour slots. */
    public enum SlotType {
        HEAD,
        CHEST,
        LEGS,
        FEET
    }
}
