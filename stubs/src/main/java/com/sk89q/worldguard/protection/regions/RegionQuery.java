// Stand-in for the WorldGuard type com.sk89q.worldguard.protection.regions.RegionQuery (only the members WorldGuardRegions uses).
package com.sk89q.worldguard.protection.regions;

import java.util.List;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.RegionResultSet;
import com.sk89q.worldguard.protection.managers.RegionManager;

public class RegionQuery {

    private final RegionContainer container;

    public RegionQuery(RegionContainer container) {
        this.container = container;
    }

    public ApplicableRegionSet getApplicableRegions(Location location) {
        RegionManager manager = location.getExtent() instanceof World world ? container.get(world) : null;
        if (manager == null) {
            return new RegionResultSet(List.of());
        }
        return manager.getApplicableRegions(location.toBlockPoint());
    }
}
