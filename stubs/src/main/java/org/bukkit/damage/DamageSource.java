// Stand-in for the Bukkit API type org.bukkit.damage.DamageSource (only the members ItemBlocker and the console use).
package org.bukkit.damage;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

/**
 * Where a piece of damage came from.
 */
public interface DamageSource {

    /**
     * The entity that caused the damage, such as the shooter of an arrow.
     *
     * @return the entity, or null
     */
    Entity getCausingEntity();

    /**
     * The entity that dealt the damage directly, such as the arrow.
     *
     * @return the entity, or null
     */
    Entity getDirectEntity();

    /**
     * Where the damage came from, when not from an entity.
     *
     * @return the location, or null
     */
    Location getDamageLocation();

    /**
     * Whether the causing and the direct entity differ.
     *
     * @return true when indirect
     */
    boolean isIndirect();
}
