// Stand-in for the WorldGuard type com.sk89q.worldguard.protection.regions.RegionContainer (only the members WorldGuardRegions and the console use).
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.protection.managers.RegionManager;

/** The region managers of every world. */
public abstract class RegionContainer {

    /** The regions of a world, or null when the world has no region data. */
    public abstract RegionManager get(World world);

    /** A query over the regions of every world. */
    public RegionQuery createQuery() {
        return new RegionQuery(this);
    }
}
