// Stand-in for the WorldGuard type com.sk89q.worldguard.protection.RegionResultSet (the ApplicableRegionSet the queries return).
package com.sk89q.worldguard.protection;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class RegionResultSet implements ApplicableRegionSet {

    private final List<ProtectedRegion> regions;

    public RegionResultSet(List<ProtectedRegion> regions) {
        this.regions = List.copyOf(regions);
    }

    @Override
    public Set<ProtectedRegion> getRegions() {
        return new LinkedHashSet<>(regions);
    }

    @Override
    public Iterator<ProtectedRegion> iterator() {
        return regions.iterator();
    }
}
