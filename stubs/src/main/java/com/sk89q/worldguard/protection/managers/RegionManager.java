// Stand-in for the WorldGuard type com.sk89q.worldguard.protection.managers.RegionManager (only the members WorldGuardRegions and the console use).
package com.sk89q.worldguard.protection.managers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.RegionResultSet;
import com.sk89q.worldguard.protection.regions.GlobalProtectedRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public final class RegionManager {

    public static final String GLOBAL = "__global__";

    private final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

    public RegionManager() {
        regions.put(GLOBAL, new GlobalProtectedRegion(GLOBAL));
    }

    public synchronized Map<String, ProtectedRegion> getRegions() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(regions));
    }

    public synchronized ProtectedRegion getRegion(String id) {
        return regions.get(id.toLowerCase(Locale.ROOT));
    }

    public synchronized void addRegion(ProtectedRegion region) {
        regions.put(region.getId(), region);
    }

    public synchronized ApplicableRegionSet getApplicableRegions(BlockVector3 position) {
        List<ProtectedRegion> found = new ArrayList<>();
        for (ProtectedRegion region : regions.values()) {
            if (region.contains(position)) {
                found.add(region);
            }
        }
        found.sort(null);
        return new RegionResultSet(found);
    }
}
