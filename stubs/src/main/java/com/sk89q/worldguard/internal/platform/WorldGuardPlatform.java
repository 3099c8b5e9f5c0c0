// Stand-in for the WorldGuard type com.sk89q.worldguard.internal.platform.WorldGuardPlatform (only the members WorldGuardRegions uses).
package com.sk89q.worldguard.internal.platform;

import com.sk89q.worldguard.protection.regions.RegionContainer;

public interface WorldGuardPlatform {

    RegionContainer getRegionContainer();
}
