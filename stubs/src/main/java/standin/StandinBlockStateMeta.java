// The stand-in's implementation of org.bukkit.inventory.meta.BlockStateMeta (containers carried as items).
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;

public class StandinBlockStateMeta extends StandinItemMeta implements BlockStateMeta {

    private Material material;
    private ItemStack[] contents;

    public StandinBlockStateMeta(Material material) {
        this.material = material;
    }

    void retype(Material type) {
        if (type != material) {
            material = type;
            contents = null;
        }
    }

    @Override
    public boolean hasBlockState() {
        return contents != null;
    }

    @Override
    public BlockState getBlockState() {
        StandinContainerState state = new StandinContainerState(material, null);
        if (contents != null) {
            Inventory inventory = state.getSnapshotInventory();
            for (int slot = 0; slot < Math.min(contents.length, inventory.getSize()); slot++) {
                inventory.setItem(slot, contents[slot] == null ? null : contents[slot].clone());
            }
        }
        return state;
    }

    @Override
    public void setBlockState(BlockState blockState) {
        if (blockState == null) {
            contents = null;
            return;
        }
        // Only a Container's snapshot items are kept, and any other state is stored as an empty
        // array, whereas Bukkit keeps the block entity's full data.
        contents = blockState instanceof Container container
                ? copy(container.getSnapshotInventory().getContents()) : new ItemStack[0];
    }

    private static ItemStack[] copy(ItemStack[] items) {
        ItemStack[] copy = new ItemStack[items.length];
        for (int slot = 0; slot < items.length; slot++) {
            boolean empty = items[slot] == null || items[slot].getType().isAir();
            copy[slot] = empty ? null : items[slot].clone();
        }
        return copy;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && contents == null;
    }

    @Override
    public StandinBlockStateMeta clone() {
        StandinBlockStateMeta copy = (StandinBlockStateMeta) super.clone();
        copy.contents = contents == null ? null : copy(contents);
        return copy;
    }

    @Override
    protected String metaType() {
        return "TILE_ENTITY";
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = super.serialize();
        map.put("block-material", material.name());
        if (contents != null) {
            List<Object> list = new ArrayList<>();
            for (ItemStack item : contents) {
                list.add(itemToYaml(item));
            }
            map.put("contents", list);
        }
        return map;
    }

    @Override
    protected void load(Map<?, ?> map) {
        super.load(map);
        if (map.get("contents") instanceof List<?> list) {
            contents = new ItemStack[list.size()];
            for (int slot = 0; slot < list.size(); slot++) {
                contents[slot] = itemFromYaml(list.get(slot));
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && ((StandinBlockStateMeta) other).material == material
                && Arrays.equals(((StandinBlockStateMeta) other).contents, contents);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + material.hashCode() + Arrays.hashCode(contents);
    }
}
