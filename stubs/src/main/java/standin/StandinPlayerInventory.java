// The stand-in's implementation of org.bukkit.inventory.PlayerInventory.
package standin;

import java.util.Arrays;
import java.util.List;

import com.destroystokyo.paper.event.player.PlayerArmorChangeEvent;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandinPlayerInventory extends StandinInventory implements PlayerInventory {

    public static final int SIZE = 41;
    public static final int BOOTS = 36;
    public static final int LEGGINGS = 37;
    public static final int CHESTPLATE = 38;
    public static final int HELMET = 39;
    public static final int OFF_HAND = 40;
    public static final int STORAGE = 36;

    private final StandinPlayer player;
    private volatile int heldSlot;

    public StandinPlayerInventory(StandinPlayer player) {
        super(InventoryType.PLAYER, SIZE, player, "Player");
        this.player = player;
    }

    public int indexOf(EquipmentSlot slot) {
        return switch (slot) {
            case HAND -> heldSlot;
            case OFF_HAND -> OFF_HAND;
            case FEET -> BOOTS;
            case LEGS -> LEGGINGS;
            case CHEST -> CHESTPLATE;
            case HEAD -> HELMET;
            default -> throw new IllegalArgumentException("Could not get slot " + slot
                    + " - not a valid slot for PlayerInventory");
        };
    }

    /**
     * Fires PlayerArmorChangeEvent at once, only from this method and only on Paper. Paper itself
     * raises it when the player's tick notices that the armor has changed.
     */
    public void change(int index, ItemStack item) {
        ItemStack old = getItem(index);
        setItem(index, item);
        if (index < BOOTS || index > HELMET) {
            return;
        }
        ItemStack now = getItem(index);
        if (sameItem(old, now)) {
            return;
        }
        StandinServer server = StandinServer.get();
        if (server == null || !server.isPaper()) {
            return;
        }
        PlayerArmorChangeEvent.SlotType slotType = switch (index) {
            case BOOTS -> PlayerArmorChangeEvent.SlotType.FEET;
            case LEGGINGS -> PlayerArmorChangeEvent.SlotType.LEGS;
            case CHESTPLATE -> PlayerArmorChangeEvent.SlotType.CHEST;
            default -> PlayerArmorChangeEvent.SlotType.HEAD;
        };
        server.getPluginManager().callEvent(new PlayerArmorChangeEvent(player, slotType,
                orAir(old), orAir(now)));
    }

    private static boolean sameItem(ItemStack a, ItemStack b) {
        return a == null ? b == null : a.equals(b);
    }

    private static ItemStack orAir(ItemStack item) {
        return item == null ? new ItemStack(Material.AIR) : item.clone();
    }

    @Override
    protected int storageEnd() {
        return STORAGE;
    }

    @Override
    public ItemStack[] getStorageContents() {
        return Arrays.copyOfRange(getContents(), 0, STORAGE);
    }

    @Override
    public void setStorageContents(ItemStack[] items) throws IllegalArgumentException {
        if (items.length > STORAGE) {
            throw new IllegalArgumentException("Invalid inventory size (" + items.length + "); expected "
                    + STORAGE + " or less");
        }
        for (int slot = 0; slot < STORAGE; slot++) {
            setItem(slot, slot < items.length ? items[slot] : null);
        }
    }

    @Override
    public void setItem(EquipmentSlot slot, ItemStack item) {
        setItem(indexOf(slot), item);
    }

    @Override
    public ItemStack getItem(EquipmentSlot slot) {
        return switch (slot) {
            case HAND -> getItemInMainHand();
            case OFF_HAND -> getItemInOffHand();
            default -> getItem(indexOf(slot));
        };
    }

    @Override
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldSlot);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        setItem(heldSlot, item);
    }

    @Override
    public ItemStack getItemInOffHand() {
        ItemStack item = getItem(OFF_HAND);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    @Override
    public void setItemInOffHand(ItemStack item) {
        setItem(OFF_HAND, item);
    }

    @Override
    public int getHeldItemSlot() {
        return heldSlot;
    }

    @Override
    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Slot " + slot + " is not between 0 and 8 inclusive");
        }
        heldSlot = slot;
    }

    @Override
    public StandinPlayer getHolder() {
        return player;
    }

    @Override
    public List<HumanEntity> getViewers() {
        List<HumanEntity> viewers = super.getViewers();
        if (!viewers.contains(player)) {
            viewers.add(0, player);
        }
        return viewers;
    }

    @Override
    public String toString() {
        return "StandinPlayerInventory{" + player.getName() + "}";
    }
}
