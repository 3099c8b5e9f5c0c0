// Stand-in for the Bukkit API type org.bukkit.entity.EntityType (only the members ItemBlocker and the console use).
package org.bukkit.entity;

import java.util.Locale;

/**
 * The kinds of entities.
 */
public enum EntityType {
    /** A dropped item. */
    ITEM(false),
    /** An experience orb. */
    EXPERIENCE_ORB(false),
    /** An arrow. */
    ARROW(false),
    /** A spectral arrow. */
    SPECTRAL_ARROW(false),
    /** A thrown trident. */
    TRIDENT(false),
    /** A firework rocket. */
    FIREWORK_ROCKET(false),
    /** An armour stand. */
    ARMOR_STAND(true),
    /** An end crystal. */
    END_CRYSTAL(false),
    /** A zombie. */
    ZOMBIE(true),
    /** A husk. */
    HUSK(true),
    /** A drowned. */
    DROWNED(true),
    /** A skeleton. */
    SKELETON(true),
    /** A wither skeleton. */
    WITHER_SKELETON(true),
    /** A creeper. */
    CREEPER(true),
    /** A spider. */
    SPIDER(true),
    /** An enderman. */
    ENDERMAN(true),
    /** A witch. */
    WITCH(true),
    /** A blaze. */
    BLAZE(true),
    /** A piglin. */
    PIGLIN(true),
    /** A pillager. */
    PILLAGER(true),
    /** An evoker. */
    EVOKER(true),
    /** A wither. */
    WITHER(true),
    /** The ender dragon. */
    ENDER_DRAGON(true),
    /** An iron golem. */
    IRON_GOLEM(true),
    /** A cow. */
    COW(true),
    /** A pig. */
    PIG(true),
    /** A sheep. */
    SHEEP(true),
    /** A chicken. */
    CHICKEN(true),
    /** A villager. */
    VILLAGER(true),
    /** A wandering trader. */
    WANDERING_TRADER(true),
    /** A player. */
    PLAYER(true),
    /** Anything the server cannot name. */
    UNKNOWN(false);

    private final boolean alive;

    EntityType(boolean alive) {
        this.alive = alive;
    }

    /**
     * Whether entities of this type are living entities.
     *
     * @return true for living entities
     */
    public boolean isAlive() {
        return alive;
    }

    /**
     * The type's name, as in /summon.
     *
     * @return the lower-case name
     */
    public String getName() {
        return this == UNKNOWN ? null : name().toLowerCase(Locale.ROOT);
    }
}
