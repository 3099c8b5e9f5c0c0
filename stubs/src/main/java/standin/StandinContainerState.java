// The stand-in's implementation of org.bukkit.block.Container: a container block's state with its inventory.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Container;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

public class StandinContainerState extends StandinBlockState implements Container {

    private final Inventory inventory;

    public StandinContainerState(Material type, Location location) {
        super(type, location == null ? null : (StandinBlock) location.getWorld()
                .getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ()));
        InventoryType kind = inventoryType(type);
        this.inventory = StandinInventory.of(kind, kind.getDefaultSize(), this, null);
    }

    public static boolean isContainer(Material type) {
        return inventoryType(type) != null;
    }

    public static StandinContainerState create(Material type, Location location) {
        return new StandinContainerState(type, location);
    }

    private static InventoryType inventoryType(Material type) {
        String name = type.name();
        if (name.endsWith("SHULKER_BOX")) {
            return InventoryType.SHULKER_BOX;
        }
        return switch (name) {
            case "CHEST", "TRAPPED_CHEST" -> InventoryType.CHEST;
            case "BREWING_STAND" -> InventoryType.BREWING;
            case "BARREL", "HOPPER", "DISPENSER", "DROPPER", "CRAFTER", "FURNACE", "BLAST_FURNACE", "SMOKER" ->
                    InventoryType.valueOf(name);
            default -> null;
        };
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public Inventory getSnapshotInventory() {
        // Returns the very inventory that getInventory returns, so edits to the snapshot show at
        // once; in Bukkit the snapshot inventory is a copy that takes effect only through
        // update().
        return inventory;
    }
}
