// Stand-in for the Bukkit API type org.bukkit.event.entity.EntityDeathEvent (only the members ItemBlocker and the console use).
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.damage.DamageSource;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class EntityDeathEvent extends EntityEvent {

    private static final HandlerList handlers = new HandlerList();
    private final DamageSource damageSource;
    private final List<ItemStack> drops;

    public EntityDeathEvent(LivingEntity entity, DamageSource damageSource, List<ItemStack> drops) {
        this(entity, damageSource, drops, 0);
    }

    /**
     * droppedExp is ignored and the stored damage source has no getter here, whereas Bukkit offers
     * getDroppedExp, setDroppedExp and getDamageSource.
     */
    public EntityDeathEvent(LivingEntity what, DamageSource damageSource, List<ItemStack> drops, int droppedExp) {
        super(what);
        this.damageSource = damageSource;
        this.drops = drops;
    }

    @Override
    public LivingEntity getEntity() {
        return (LivingEntity) entity;
    }

    public List<ItemStack> getDrops() {
        return drops;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
