// The stand-in's implementation of org.bukkit.inventory.Inventory (containers, menus, workstation grids).
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.inventory.SmithingInventory;

public class StandinInventory implements Inventory {

    private static final int MAX_STACK = 99;

    protected final ItemStack[] slots;
    private final InventoryType type;
    private final InventoryHolder holder;
    private final String title;
    private final List<HumanEntity> viewers = new CopyOnWriteArrayList<>();

    public StandinInventory(InventoryType type, int size, InventoryHolder holder, String title) {
        this.type = type;
        this.slots = new ItemStack[size];
        this.holder = holder;
        this.title = title == null ? type.getDefaultTitle() : title;
    }

    public static StandinInventory of(InventoryType type, int size, InventoryHolder holder, String title) {
        return switch (type) {
            case CRAFTING, WORKBENCH -> new Crafting(type, size, holder, title);
            case ANVIL -> new Anvil(type, size, holder, title);
            case SMITHING -> new Smithing(type, size, holder, title);
            case BREWING -> new Brewer(type, size, holder, title);
            case MERCHANT -> new Merchant(type, size, holder, title);
            default -> new StandinInventory(type, size, holder, title);
        };
    }

    public String getTitle() {
        return title;
    }

    void addViewer(HumanEntity viewer) {
        if (!viewers.contains(viewer)) {
            viewers.add(viewer);
        }
    }

    void removeViewer(HumanEntity viewer) {
        viewers.remove(viewer);
    }

    static boolean isEmpty(ItemStack item) {
        return item == null || item.getType() == null || item.getType().isAir() || item.getAmount() <= 0;
    }

    protected int storageEnd() {
        return slots.length;
    }

    @Override
    public int getSize() {
        return slots.length;
    }

    @Override
    public int getMaxStackSize() {
        // The limit is fixed at 99 in this stub and nothing here changes it, while in Bukkit
        // getMaxStackSize returns the container's own limit, which setMaxStackSize can change.
        return MAX_STACK;
    }

    @Override
    public synchronized ItemStack getItem(int index) {
        return slots[index];
    }

    @Override
    public synchronized void setItem(int index, ItemStack item) {
        slots[index] = isEmpty(item) ? null : item.clone();
    }

    private int maxFor(ItemStack item) {
        return Math.max(1, Math.min(getMaxStackSize(), item.getMaxStackSize()));
    }

    private int firstPartial(ItemStack item) {
        int max = maxFor(item);
        for (int slot = 0; slot < storageEnd(); slot++) {
            ItemStack there = slots[slot];
            if (there != null && there.getAmount() < max && there.isSimilar(item)) {
                return slot;
            }
        }
        return -1;
    }

    @Override
    public synchronized HashMap<Integer, ItemStack> addItem(ItemStack... items) throws IllegalArgumentException {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) {
                throw new IllegalArgumentException("Item cannot be null");
            }
            if (isEmpty(items[i])) {
                continue;
            }
            ItemStack item = items[i].clone();
            int max = maxFor(item);
            while (true) {
                int partial = firstPartial(item);
                if (partial >= 0) {
                    ItemStack there = slots[partial];
                    int total = there.getAmount() + item.getAmount();
                    if (total <= max) {
                        there.setAmount(total);
                        break;
                    }
                    there.setAmount(max);
                    item.setAmount(total - max);
                    continue;
                }
                int free = firstEmpty();
                if (free < 0) {
                    leftover.put(i, item);
                    break;
                }
                if (item.getAmount() > max) {
                    ItemStack part = item.clone();
                    part.setAmount(max);
                    slots[free] = part;
                    item.setAmount(item.getAmount() - max);
                } else {
                    slots[free] = item;
                    break;
                }
            }
        }
        return leftover;
    }

    @Override
    public synchronized ItemStack[] getContents() {
        return Arrays.copyOf(slots, slots.length);
    }

    @Override
    public synchronized void setContents(ItemStack[] items) throws IllegalArgumentException {
        if (items.length > slots.length) {
            throw new IllegalArgumentException("Invalid inventory size (" + items.length + "); expected "
                    + slots.length + " or less");
        }
        for (int slot = 0; slot < slots.length; slot++) {
            setItem(slot, slot < items.length ? items[slot] : null);
        }
    }

    @Override
    public ItemStack[] getStorageContents() {
        return getContents();
    }

    @Override
    public void setStorageContents(ItemStack[] items) throws IllegalArgumentException {
        setContents(items);
    }

    @Override
    public synchronized boolean contains(Material material) throws IllegalArgumentException {
        return first(material) >= 0;
    }

    @Override
    public synchronized boolean contains(ItemStack item) {
        return item != null && first(item) >= 0;
    }

    @Override
    public synchronized boolean contains(Material material, int amount) throws IllegalArgumentException {
        if (material == null) {
            throw new IllegalArgumentException("Material cannot be null");
        }
        if (amount <= 0) {
            return true;
        }
        int found = 0;
        for (ItemStack there : slots) {
            if (there != null && there.getType() == material) {
                found += there.getAmount();
            }
        }
        return found >= amount;
    }

    @Override
    public synchronized int first(Material material) throws IllegalArgumentException {
        if (material == null) {
            throw new IllegalArgumentException("Material cannot be null");
        }
        for (int slot = 0; slot < slots.length; slot++) {
            if (slots[slot] != null && slots[slot].getType() == material) {
                return slot;
            }
        }
        return -1;
    }

    @Override
    public synchronized int first(ItemStack item) {
        if (item == null) {
            return -1;
        }
        for (int slot = 0; slot < slots.length; slot++) {
            if (item.equals(slots[slot])) {
                return slot;
            }
        }
        return -1;
    }

    @Override
    public synchronized int firstEmpty() {
        for (int slot = 0; slot < storageEnd(); slot++) {
            if (slots[slot] == null) {
                return slot;
            }
        }
        return -1;
    }

    @Override
    public synchronized boolean isEmpty() {
        for (ItemStack there : slots) {
            if (there != null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized void remove(Material material) throws IllegalArgumentException {
        if (material == null) {
            throw new IllegalArgumentException("Material cannot be null");
        }
        for (int slot = 0; slot < slots.length; slot++) {
            if (slots[slot] != null && slots[slot].getType() == material) {
                clear(slot);
            }
        }
    }

    @Override
    public synchronized void remove(ItemStack item) {
        for (int slot = 0; slot < slots.length; slot++) {
            if (slots[slot] != null && slots[slot].equals(item)) {
                clear(slot);
            }
        }
    }

    @Override
    public void clear(int index) {
        setItem(index, null);
    }

    @Override
    public synchronized void clear() {
        for (int slot = 0; slot < slots.length; slot++) {
            clear(slot);
        }
    }

    @Override
    public List<HumanEntity> getViewers() {
        return new ArrayList<>(viewers);
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    @Override
    public ListIterator<ItemStack> iterator() {
        return new Slots(0);
    }

    @Override
    public Location getLocation() {
        InventoryHolder owner = getHolder();
        if (owner instanceof BlockState state) {
            return state.isPlaced() ? state.getLocation() : null;
        }
        if (owner instanceof Entity entity) {
            return entity.getLocation();
        }
        return null;
    }

    @Override
    public String toString() {
        return "StandinInventory{" + type + ", \"" + title + "\", " + slots.length + " slots}";
    }

    private final class Slots implements ListIterator<ItemStack> {

        private int next;
        private int last = -1;

        Slots(int start) {
            this.next = start;
        }

        @Override
        public boolean hasNext() {
            return next < getSize();
        }

        @Override
        public ItemStack next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            last = next++;
            return getItem(last);
        }

        @Override
        public boolean hasPrevious() {
            return next > 0;
        }

        @Override
        public ItemStack previous() {
            if (!hasPrevious()) {
                throw new NoSuchElementException();
            }
            last = --next;
            return getItem(last);
        }

        @Override
        public int nextIndex() {
            return next;
        }

        @Override
        public int previousIndex() {
            return next - 1;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Slots cannot be removed");
        }

        @Override
        public void set(ItemStack item) {
            if (last < 0) {
                throw new IllegalStateException("No slot returned yet");
            }
            setItem(last, item);
        }

        @Override
        public void add(ItemStack item) {
            throw new UnsupportedOperationException("Slots cannot be added");
        }
    }

    public static class Crafting extends StandinInventory implements CraftingInventory {

        public Crafting(InventoryType type, int size, InventoryHolder holder, String title) {
            super(type, size, holder, title);
        }

        @Override
        public ItemStack getResult() {
            return getItem(0);
        }

        @Override
        public void setResult(ItemStack newResult) {
            setItem(0, newResult);
        }
    }

    public static class Anvil extends StandinInventory implements AnvilInventory {

        public Anvil(InventoryType type, int size, InventoryHolder holder, String title) {
            super(type, size, holder, title);
        }
    }

    public static class Smithing extends StandinInventory implements SmithingInventory {

        public Smithing(InventoryType type, int size, InventoryHolder holder, String title) {
            super(type, size, holder, title);
        }

        @Override
        public ItemStack getResult() {
            return getItem(getSize() - 1);
        }

        @Override
        public void setResult(ItemStack newResult) {
            setItem(getSize() - 1, newResult);
        }
    }

    public static class Brewer extends StandinInventory implements BrewerInventory {

        public Brewer(InventoryType type, int size, InventoryHolder holder, String title) {
            super(type, size, holder, title);
        }

    }

    public static class Merchant extends StandinInventory implements MerchantInventory {

        public Merchant(InventoryType type, int size, InventoryHolder holder, String title) {
            super(type, size, holder, title);
        }

    }
}
