// Stand-in for the WorldGuard type com.sk89q.worldguard.protection.ApplicableRegionSet (only the members WorldGuardRegions uses).
package com.sk89q.worldguard.protection;

import java.util.Set;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

/** The regions that apply at one point, highest priority first. */
public interface ApplicableRegionSet extends Iterable<ProtectedRegion> {

    /** The regions as a set, in priority order. */
    Set<ProtectedRegion> getRegions();

    /** How many regions apply. */
    int size();
}
