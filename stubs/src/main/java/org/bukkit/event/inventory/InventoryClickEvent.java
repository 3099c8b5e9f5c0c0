// Stand-in for the Bukkit API type org.bukkit.event.inventory.InventoryClickEvent (only the members ItemBlocker and the console use).
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Fired when a player clicks a slot of an open view. The slot given to the constructor is the raw slot.
 */
public class InventoryClickEvent extends InventoryInteractEvent {

    private static final HandlerList handlers = new HandlerList();
    private final ClickType click;
    private final InventoryAction action;
    private InventoryType.SlotType slotType;
    private int whichSlot;
    private int rawSlot;
    private ItemStack current = null;
    private int hotbarKey = -1;

    public InventoryClickEvent(InventoryView view, InventoryType.SlotType type, int slot, ClickType click,
                               InventoryAction action) {
        super(view);
        this.slotType = type;
        this.rawSlot = slot;
        this.whichSlot = view.convertSlot(slot);
        this.click = click;
        this.action = action;
    }

    public InventoryClickEvent(InventoryView view, InventoryType.SlotType type, int slot, ClickType click,
                               InventoryAction action, int key) {
        this(view, type, slot, click, action);
        this.hotbarKey = key;
    }

    /**
     * The type of the clicked slot.
     *
     * @return the slot type
     */
    public InventoryType.SlotType getSlotType() {
        return slotType;
    }

    /**
     * The stack on the cursor.
     *
     * @return the cursor stack, or null
     */
    public ItemStack getCursor() {
        return getView().getCursor();
    }

    /**
     * The stack in the clicked slot.
     *
     * @return the stack, or null when the slot is empty or the click is outside
     */
    public ItemStack getCurrentItem() {
        if (slotType == InventoryType.SlotType.OUTSIDE) {
            return current;
        }
        return getView().getItem(rawSlot);
    }

    public boolean isRightClick() {
        return click.isRightClick();
    }

    public boolean isLeftClick() {
        return click.isLeftClick();
    }

    public boolean isShiftClick() {
        return click.isShiftClick();
    }

    /**
     * @deprecated as in Bukkit, the client may not be updated
     */
    @Deprecated
    public void setCursor(ItemStack stack) {
        getView().setCursor(stack);
    }

    /**
     * Replaces the stack in the clicked slot.
     *
     * @param stack the stack
     */
    public void setCurrentItem(ItemStack stack) {
        if (slotType == InventoryType.SlotType.OUTSIDE) {
            current = stack;
        } else {
            getView().setItem(rawSlot, stack);
        }
    }

    /**
     * The inventory that was clicked, top or bottom.
     *
     * @return the clicked inventory, or null outside the window
     */
    public Inventory getClickedInventory() {
        return getView().getInventory(rawSlot);
    }

    /**
     * The index of the clicked slot inside the clicked inventory.
     *
     * @return the slot index
     */
    public int getSlot() {
        return whichSlot;
    }

    /**
     * The raw slot number of the view.
     *
     * @return the raw slot
     */
    public int getRawSlot() {
        return rawSlot;
    }

    /**
     * The hotbar key pressed, for NUMBER_KEY clicks.
     *
     * @return 0-8, or -1
     */
    public int getHotbarButton() {
        return hotbarKey;
    }

    public InventoryAction getAction() {
        return action;
    }

    public ClickType getClick() {
        return click;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
