/*
 * Collects the non-air stacks held inside an item: first the snapshot inventory of a container
 * block state stored in its meta, then the items of a bundle. A null item or one without meta gets
 * an immutable empty list; any other item gets a new mutable list, possibly empty.
 */
package pl.zallerix.itemblocker.rule;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Container;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.BundleMeta;
import org.bukkit.inventory.meta.ItemMeta;

/** Extracts items contained inside an item. */
public final class ItemContents {

    private ItemContents() {}

    /** Lists items nested in block states and bundles. */
    public static List<ItemStack> of(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return List.of();
        }
        ItemMeta meta = item.getItemMeta();
        List<ItemStack> contents = new ArrayList<>();
        // Only block states that are containers are read, and the snapshot is a copy, so reading
        // it changes no world block.
        if (meta instanceof BlockStateMeta blockStateMeta
                && blockStateMeta.hasBlockState()
                && blockStateMeta.getBlockState() instanceof Container container) {
            // Inventory contents can hold null or air for empty slots, so every stack goes through
            // add.
            for (ItemStack stack : container.getSnapshotInventory().getContents()) {
                add(contents, stack);
            }
        }
        if (meta instanceof BundleMeta bundleMeta && bundleMeta.hasItems()) {
            for (ItemStack stack : bundleMeta.getItems()) {
                add(contents, stack);
            }
        }
        return contents;
    }

    /**
     * Skips null and air stacks so callers only see real items.
     */
    private static void add(List<ItemStack> contents, ItemStack stack) {
        if (stack != null && !stack.getType().isAir()) {
            contents.add(stack);
        }
    }
}
