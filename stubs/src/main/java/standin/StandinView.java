// The stand-in's implementation of org.bukkit.inventory.InventoryView, with a real server's raw slot numbering.
package standin;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.view.AnvilView;

public class StandinView implements InventoryView {

    private final StandinPlayer player;
    private final Inventory top;
    private volatile String title;

    public StandinView(StandinPlayer player, Inventory top, String title) {
        this.player = player;
        this.top = top;
        this.title = title;
    }

    public static StandinView of(StandinPlayer player, Inventory top) {
        String title = top instanceof StandinInventory standin ? standin.getTitle() : top.getType().getDefaultTitle();
        return top instanceof AnvilInventory ? new Anvil(player, top, title) : new StandinView(player, top, title);
    }

    public boolean isOwn() {
        return top.getType() == InventoryType.CRAFTING || top.getType() == InventoryType.CREATIVE;
    }

    @Override
    public Inventory getTopInventory() {
        return top;
    }

    @Override
    public StandinPlayerInventory getBottomInventory() {
        return player.getInventory();
    }

    @Override
    public StandinPlayer getPlayer() {
        return player;
    }

    @Override
    public InventoryType getType() {
        return top.getType();
    }

    @Override
    public void setItem(int slot, ItemStack item) {
        Inventory inventory = getInventory(slot);
        if (inventory != null) {
            inventory.setItem(convertSlot(slot), item);
        } else if (item != null && !item.getType().isAir()) {
            // A stack put outside the window falls to the ground.
            player.getWorld().dropItemNaturally(player.getLocation(), item);
        }
    }

    @Override
    public ItemStack getItem(int slot) {
        Inventory inventory = getInventory(slot);
        return inventory == null ? null : inventory.getItem(convertSlot(slot));
    }

    @Override
    public void setCursor(ItemStack item) {
        player.setItemOnCursor(item);
    }

    @Override
    public ItemStack getCursor() {
        return player.getItemOnCursor();
    }

    @Override
    public Inventory getInventory(int rawSlot) {
        if (rawSlot == OUTSIDE || rawSlot == -1) {
            return null;
        }
        if (rawSlot < 0 || rawSlot >= countSlots()) {
            throw new IllegalArgumentException("Slot " + rawSlot + " is not between 0 and " + (countSlots() - 1));
        }
        return rawSlot < top.getSize() ? top : getBottomInventory();
    }

    @Override
    public int convertSlot(int rawSlot) {
        int topSize = top.getSize();
        if (rawSlot < topSize) {
            return rawSlot;
        }
        int slot = rawSlot - topSize;
        if (isOwn()) {
            if (slot < 4) {
                // Helmet first in the view, but the helmet is the last armour index.
                return StandinPlayerInventory.HELMET - slot;
            }
            if (slot > StandinPlayerInventory.HELMET) {
                return StandinPlayerInventory.OFF_HAND;
            }
            slot -= 4;
        }
        // Storage rows come before the hotbar in a view, but after it in the inventory.
        return slot >= 27 ? slot - 27 : slot + 9;
    }

    @Override
    public InventoryType.SlotType getSlotType(int slot) {
        if (slot < 0) {
            return InventoryType.SlotType.OUTSIDE;
        }
        int topSize = top.getSize();
        if (slot < topSize) {
            return topSlotType(slot);
        }
        int bottom = slot - topSize;
        if (isOwn()) {
            if (bottom < 4) {
                return InventoryType.SlotType.ARMOR;
            }
            // The hotbar and, as on a real server, the off hand count as the quickbar.
            return bottom >= 4 + 27 ? InventoryType.SlotType.QUICKBAR : InventoryType.SlotType.CONTAINER;
        }
        return bottom >= 27 ? InventoryType.SlotType.QUICKBAR : InventoryType.SlotType.CONTAINER;
    }

    private InventoryType.SlotType topSlotType(int slot) {
        return switch (getType()) {
            case CRAFTING, WORKBENCH -> slot == 0 ? InventoryType.SlotType.RESULT : InventoryType.SlotType.CRAFTING;
            case FURNACE, BLAST_FURNACE, SMOKER -> slot == 2 ? InventoryType.SlotType.RESULT
                    : slot == 1 ? InventoryType.SlotType.FUEL : InventoryType.SlotType.CRAFTING;
            case BREWING -> slot == 4 ? InventoryType.SlotType.FUEL : InventoryType.SlotType.CRAFTING;
            case ANVIL, MERCHANT, GRINDSTONE, CARTOGRAPHY -> slot == 2 ? InventoryType.SlotType.RESULT
                    : InventoryType.SlotType.CRAFTING;
            case SMITHING, LOOM -> slot == 3 ? InventoryType.SlotType.RESULT : InventoryType.SlotType.CRAFTING;
            case STONECUTTER -> slot == 1 ? InventoryType.SlotType.RESULT : InventoryType.SlotType.CRAFTING;
            case ENCHANTING, BEACON -> InventoryType.SlotType.CRAFTING;
            default -> InventoryType.SlotType.CONTAINER;
        };
    }

    @Override
    public void close() {
        player.closeInventory();
    }

    @Override
    public int countSlots() {
        return top.getSize() + (isOwn() ? StandinPlayerInventory.SIZE : StandinPlayerInventory.STORAGE);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "StandinView{" + player.getName() + ", \"" + title + "\", " + top.getType() + "}";
    }

    public static class Anvil extends StandinView implements AnvilView {

        public Anvil(StandinPlayer player, Inventory top, String title) {
            super(player, top, title);
        }

        @Override
        public AnvilInventory getTopInventory() {
            return (AnvilInventory) super.getTopInventory();
        }
    }
}
