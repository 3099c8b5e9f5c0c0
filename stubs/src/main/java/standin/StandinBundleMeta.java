// The stand-in's implementation of org.bukkit.inventory.meta.BundleMeta (bundles).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BundleMeta;

public class StandinBundleMeta extends StandinItemMeta implements BundleMeta {

    private List<ItemStack> items = new ArrayList<>();

    @Override
    public boolean hasItems() {
        return !items.isEmpty();
    }

    @Override
    public List<ItemStack> getItems() {
        return items.stream().map(ItemStack::clone).toList();
    }

    @Override
    public void addItem(ItemStack item) {
        // A null or air item is skipped without notice, whereas Bukkit rejects it with an
        // IllegalArgumentException.
        if (item != null && !item.getType().isAir()) {
            items.add(item.clone());
        }
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && items.isEmpty();
    }

    @Override
    public StandinBundleMeta clone() {
        StandinBundleMeta copy = (StandinBundleMeta) super.clone();
        copy.items = new ArrayList<>(getItems());
        return copy;
    }

    @Override
    protected String metaType() {
        return "BUNDLE";
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = super.serialize();
        put(map, "items", items.isEmpty() ? null : items.stream().map(StandinItemMeta::itemToYaml).toList());
        return map;
    }

    @Override
    protected void load(Map<?, ?> map) {
        super.load(map);
        if (map.get("items") instanceof List<?> list) {
            list.forEach(value -> addItem(itemFromYaml(value)));
        }
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && ((StandinBundleMeta) other).items.equals(items);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + items.hashCode();
    }
}
