// Stand-in for the WorldGuard type com.sk89q.worldguard.protection.regions.RegionContainer (only the members WorldGuardRegions and the console use).
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.protection.managers.RegionManager;

public abstract class RegionContainer {

    public abstract RegionManager get(World world);

    public RegionQuery createQuery() {
        return new RegionQuery(this);
    }
}
