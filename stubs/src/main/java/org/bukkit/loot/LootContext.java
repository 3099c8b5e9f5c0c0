// Stand-in for the Bukkit API type org.bukkit.loot.LootContext (only the members ItemBlocker and the console use).
package org.bukkit.loot;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;

/**
 * Builder here has no luck, looted-entity or killer setters, unlike Bukkit's, so those stay 0 and
 * null.
 */
public final class LootContext {

    private final Location location;
    private final float luck;
    private final Entity lootedEntity;
    private final HumanEntity killer;

    private LootContext(Location location, float luck, Entity lootedEntity, HumanEntity killer) {
        this.location = location;
        this.luck = luck;
        this.lootedEntity = lootedEntity;
        this.killer = killer;
    }

    public Location getLocation() {
        return location;
    }

    public static class Builder {

        private final Location location;
        private float luck;
        private Entity lootedEntity;
        private HumanEntity killer;

        public Builder(Location location) {
            this.location = location;
        }

        public LootContext build() {
            return new LootContext(location, luck, lootedEntity, killer);
        }
    }
}
