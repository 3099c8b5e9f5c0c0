// Stand-in for the Bukkit API type org.bukkit.event.entity.EntityPotionEffectEvent (only the members ItemBlocker and the console use).
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.potion.PotionEffect;

public class EntityPotionEffectEvent extends EntityEvent implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private boolean cancel;
    private final PotionEffect newEffect;
    private final Action action;

    /**
     * The old effect, the cause and the override flag are ignored here, whereas Bukkit keeps them
     * for getOldEffect, getCause and isOverride, which this stub lacks.
     */
    public EntityPotionEffectEvent(LivingEntity livingEntity, PotionEffect oldEffect, PotionEffect newEffect,
                                   Cause cause, Action action, boolean override) {
        super(livingEntity);
        this.newEffect = newEffect;
        this.action = action;
    }

    @Override
    public LivingEntity getEntity() {
        return (LivingEntity) entity;
    }

    public PotionEffect getNewEffect() {
        return newEffect;
    }

    public Action getAction() {
        return action;
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public enum Action {
        ADDED,
        CHANGED,
        CLEARED,
        REMOVED
    }

    public enum Cause {
        AREA_EFFECT_CLOUD,
        ARROW,
        ATTACK,
        AXOLOTL,
        BEACON,
        COMMAND,
        CONDUIT,
        CONVERSION,
        DEATH,
        DOLPHIN,
        EXPIRATION,
        FOOD,
        ILLUSION,
        ITEM,
        MILK,
        PATROL_CAPTAIN,
        PLUGIN,
        POTION_DRINK,
        POTION_SPLASH,
        SPIDER_SPAWN,
        TOTEM,
        TURTLE_HELMET,
        UNKNOWN,
        VILLAGER_TRADE,
        WARDEN,
        WITHER_ROSE
    }
}
