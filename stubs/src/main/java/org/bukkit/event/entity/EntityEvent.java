// Stand-in for the Bukkit API type org.bukkit.event.entity.EntityEvent (only the members ItemBlocker and the console use).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;

/**
 * An event about an entity.
 */
public abstract class EntityEvent extends Event {

    protected Entity entity;

    public EntityEvent(Entity what) {
        this.entity = what;
    }

    /**
     * The entity involved.
     *
     * @return the entity
     */
    public Entity getEntity() {
        return entity;
    }

    /**
     * The type of the entity involved.
     *
     * @return the entity type
     */
    public EntityType getEntityType() {
        return entity.getType();
    }
}
