// The stand-in's implementation of org.bukkit.entity.Item, an item stack lying in a world.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class StandinItemEntity extends StandinEntity implements Item {

    private volatile ItemStack stack;
    private volatile int pickupDelay;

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
    public int getPickupDelay() {
        return pickupDelay;
    }

    @Override
    public void setPickupDelay(int delay) {
        this.pickupDelay = Math.min(delay, Short.MAX_VALUE);
    }

    @Override
    public String toString() {
        return "StandinItemEntity{" + stack + "}";
    }
}
