// Stand-in for the WorldGuard type com.sk89q.worldguard.protection.ApplicableRegionSet (only the members WorldGuardRegions uses).
package com.sk89q.worldguard.protection;

import java.util.Set;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public interface ApplicableRegionSet extends Iterable<ProtectedRegion> {

    Set<ProtectedRegion> getRegions();

}
