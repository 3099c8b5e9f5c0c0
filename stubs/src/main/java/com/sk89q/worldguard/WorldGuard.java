// Stand-in for the WorldGuard type com.sk89q.worldguard.WorldGuard (only the members WorldGuardRegions and the console use).
package com.sk89q.worldguard;

import com.sk89q.worldguard.bukkit.BukkitRegionContainer;
import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.regions.RegionContainer;

public final class WorldGuard {

    private static final WorldGuard INSTANCE = new WorldGuard();

    private final RegionContainer container = new BukkitRegionContainer();
    private final WorldGuardPlatform platform = () -> container;

    private WorldGuard() {
    }

    public static WorldGuard getInstance() {
        return INSTANCE;
    }

    public WorldGuardPlatform getPlatform() {
        return platform;
    }
}
