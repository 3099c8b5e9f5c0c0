// The stand-in's implementation of org.bukkit.entity.Item, an item stack lying in a world.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class StandinItemEntity extends StandinEntity implements Item {

    private volatile ItemStack stack;

    public StandinItemEntity(Location location, ItemStack stack) {
        super(EntityType.ITEM, location);
        this.stack = stack.clone();
    }

    @Override
    public ItemStack getItemStack() {
        return stack;
    }

    @Override
    public void setItemStack(ItemStack stack) {
        this.stack = stack.clone();
    }

    @Override
    public String toString() {
        return "StandinItemEntity{" + stack + "}";
    }
}
