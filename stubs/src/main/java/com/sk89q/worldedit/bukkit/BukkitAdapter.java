// Stand-in for the WorldEdit type com.sk89q.worldedit.bukkit.BukkitAdapter (only the members WorldGuardRegions and the console use).
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldedit.world.World;

public final class BukkitAdapter {

    private BukkitAdapter() {
    }

    public static World adapt(org.bukkit.World world) {
        return new BukkitWorld(world);
    }

    public static org.bukkit.World adapt(World world) {
        if (world instanceof BukkitWorld bukkit) {
            return bukkit.getWorld();
        }
        return org.bukkit.Bukkit.getWorld(world.getName());
    }

    /**
     * Yaw and pitch are dropped; WorldEdit's adapter carries them over.
     */
    public static Location adapt(org.bukkit.Location location) {
        return new Location(adapt(location.getWorld()), location.getX(), location.getY(), location.getZ());
    }

}
