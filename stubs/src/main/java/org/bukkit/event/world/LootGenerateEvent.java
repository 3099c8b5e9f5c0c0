// Stand-in for the Bukkit API type org.bukkit.event.world.LootGenerateEvent (only the members ItemBlocker and the console use).
package org.bukkit.event.world;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.loot.LootContext;
import org.bukkit.loot.LootTable;

public class LootGenerateEvent extends WorldEvent implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private final Entity entity;
    private final LootContext lootContext;
    private final ArrayList<ItemStack> loot;
    private boolean cancelled;

    /**
     * inventoryHolder, lootTable and plugin are ignored in this stub; Bukkit keeps them for
     * getInventoryHolder, getLootTable and isPlugin.
     */
    public LootGenerateEvent(World world, Entity entity, InventoryHolder inventoryHolder, LootTable lootTable,
                             LootContext lootContext, List<ItemStack> items, boolean plugin) {
        super(world);
        this.entity = entity;
        this.lootContext = lootContext;
        this.loot = new ArrayList<>(items);
    }

    public Entity getEntity() {
        return entity;
    }

    public LootContext getLootContext() {
        return lootContext;
    }

    public List<ItemStack> getLoot() {
        return loot;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
