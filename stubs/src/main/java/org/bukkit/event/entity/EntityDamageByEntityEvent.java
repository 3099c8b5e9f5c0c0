// Stand-in for the Bukkit API type org.bukkit.event.entity.EntityDamageByEntityEvent (only the members ItemBlocker and the console use).
package org.bukkit.event.entity;

import org.bukkit.damage.DamageSource;
import org.bukkit.entity.Entity;
import org.bukkit.event.HandlerList;

public class EntityDamageByEntityEvent extends EntityDamageEvent {

    private static final HandlerList handlers = new HandlerList();
    private final Entity damager;

    @Deprecated
    public EntityDamageByEntityEvent(Entity damager, Entity damagee, DamageCause cause, double damage) {
        this(damager, damagee, cause, null, damage);
    }

    public EntityDamageByEntityEvent(Entity damager, Entity damagee, DamageCause cause,
                                     DamageSource damageSource, double damage) {
        super(damagee, cause, damageSource, damage);
        this.damager = damager;
    }

    public Entity getDamager() {
        return damager;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
