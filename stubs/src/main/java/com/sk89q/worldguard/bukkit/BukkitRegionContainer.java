// Stand-in for the WorldGuard type com.sk89q.worldguard.bukkit.BukkitRegionContainer (the RegionContainer of the Bukkit platform).
package com.sk89q.worldguard.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.RegionContainer;

public class BukkitRegionContainer extends RegionContainer {

    private final Map<String, RegionManager> managers = new ConcurrentHashMap<>();

    @Override
    public RegionManager get(World world) {
        if (world == null) {
            return null;
        }
        return managers.computeIfAbsent(world.getName(), name -> new RegionManager());
    }
}
