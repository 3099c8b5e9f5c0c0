// Stand-in for the Bukkit API type org.bukkit.entity.EntityType (only the members ItemBlocker and the console use).
package org.bukkit.entity;

import java.util.Locale;

/**
 * Only these types exist in this stub; Bukkit's EntityType has many more constants.
 */
public enum EntityType {
    ITEM(false),
    EXPERIENCE_ORB(false),
    ARROW(false),
    SPECTRAL_ARROW(false),
    TRIDENT(false),
    FIREWORK_ROCKET(false),
    ARMOR_STAND(true),
    END_CRYSTAL(false),
    ZOMBIE(true),
    HUSK(true),
    DROWNED(true),
    SKELETON(true),
    WITHER_SKELETON(true),
    CREEPER(true),
    SPIDER(true),
    ENDERMAN(true),
    WITCH(true),
    BLAZE(true),
    PIGLIN(true),
    PILLAGER(true),
    EVOKER(true),
    WITHER(true),
    ENDER_DRAGON(true),
    IRON_GOLEM(true),
    COW(true),
    PIG(true),
    SHEEP(true),
    CHICKEN(true),
    VILLAGER(true),
    WANDERING_TRADER(true),
    PLAYER(true),
    UNKNOWN(false);

    private final boolean alive;

    EntityType(boolean alive) {
        this.alive = alive;
    }

    public boolean isAlive() {
        return alive;
    }

    public String getName() {
        return this == UNKNOWN ? null : name().toLowerCase(Locale.ROOT);
    }
}
