// Stand-in for the Bukkit API type org.bukkit.inventory.Inventory (only the members ItemBlocker and the console use).
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * A set of item slots: a container, a menu or a player's inventory. Empty slots read as null.
 */
public interface Inventory extends Iterable<ItemStack> {

    /**
     * The number of slots.
     *
     * @return the size
     */
    int getSize();

    /**
     * The largest stack any slot takes.
     *
     * @return the maximum stack size
     */
    int getMaxStackSize();

    /**
     * The stack in a slot.
     *
     * @param index the slot
     * @return the stack, or null when empty
     */
    ItemStack getItem(int index);

    /**
     * Puts a stack into a slot.
     *
     * @param index the slot
     * @param item the stack, or null to empty the slot
     */
    void setItem(int index, ItemStack item);

    /**
     * Adds stacks, filling similar stacks first and then empty slots.
     *
     * @param items the stacks to add
     * @return what did not fit, keyed by the index of the argument
     * @throws IllegalArgumentException when an item is null
     */
    HashMap<Integer, ItemStack> addItem(ItemStack... items) throws IllegalArgumentException;

    /**
     * Removes similar stacks up to each argument's amount.
     *
     * @param items the stacks to remove
     * @return what could not be removed, keyed by the index of the argument
     * @throws IllegalArgumentException when an item is null
     */
    HashMap<Integer, ItemStack> removeItem(ItemStack... items) throws IllegalArgumentException;

    /**
     * Every slot, empty ones as null.
     *
     * @return a new array of the contents
     */
    ItemStack[] getContents();

    /**
     * Replaces every slot.
     *
     * @param items the new contents, at most the inventory size
     * @throws IllegalArgumentException when too many items are given
     */
    void setContents(ItemStack[] items) throws IllegalArgumentException;

    /**
     * The slots items are normally stored in; for a player's inventory, the hotbar and storage (0-35).
     *
     * @return a new array of the storage contents
     */
    ItemStack[] getStorageContents();

    /**
     * Replaces the storage slots.
     *
     * @param items the new storage contents
     * @throws IllegalArgumentException when too many items are given
     */
    void setStorageContents(ItemStack[] items) throws IllegalArgumentException;

    /**
     * Whether any slot holds this material.
     *
     * @param material the material
     * @return true when found
     * @throws IllegalArgumentException when the material is null
     */
    boolean contains(Material material) throws IllegalArgumentException;

    /**
     * Whether any slot holds a stack equal to this one.
     *
     * @param item the stack
     * @return true when found
     */
    boolean contains(ItemStack item);

    /**
     * Whether the slots together hold at least this many of the material.
     *
     * @param material the material
     * @param amount the amount
     * @return true when enough are present
     * @throws IllegalArgumentException when the material is null
     */
    boolean contains(Material material, int amount) throws IllegalArgumentException;

    /**
     * Whether the slots together hold at least this many items similar to the stack.
     *
     * @param item the stack
     * @param amount the amount
     * @return true when enough are present
     */
    boolean containsAtLeast(ItemStack item, int amount);

    /**
     * The slots holding this material.
     *
     * @param material the material
     * @return slot to stack
     * @throws IllegalArgumentException when the material is null
     */
    HashMap<Integer, ? extends ItemStack> all(Material material) throws IllegalArgumentException;

    /**
     * The first slot holding this material.
     *
     * @param material the material
     * @return the slot, or -1
     * @throws IllegalArgumentException when the material is null
     */
    int first(Material material) throws IllegalArgumentException;

    /**
     * The first slot holding a stack equal to this one.
     *
     * @param item the stack
     * @return the slot, or -1
     */
    int first(ItemStack item);

    /**
     * The first empty storage slot.
     *
     * @return the slot, or -1
     */
    int firstEmpty();

    /**
     * Whether every slot is empty.
     *
     * @return true when empty
     */
    boolean isEmpty();

    /**
     * Removes every stack of this material.
     *
     * @param material the material
     * @throws IllegalArgumentException when the material is null
     */
    void remove(Material material) throws IllegalArgumentException;

    /**
     * Removes every stack equal to this one.
     *
     * @param item the stack
     */
    void remove(ItemStack item);

    /**
     * Empties one slot.
     *
     * @param index the slot
     */
    void clear(int index);

    /**
     * Empties every slot.
     */
    void clear();

    /**
     * The players looking at this inventory.
     *
     * @return the viewers
     */
    List<HumanEntity> getViewers();

    /**
     * The kind of inventory.
     *
     * @return the type
     */
    InventoryType getType();

    /**
     * The owner of the inventory.
     *
     * @return the holder, or null
     */
    InventoryHolder getHolder();

    @Override
    ListIterator<ItemStack> iterator();

    /**
     * The location of the block or entity holding the inventory.
     *
     * @return the location, or null for virtual inventories
     */
    Location getLocation();
}
