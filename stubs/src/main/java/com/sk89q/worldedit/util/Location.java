// Stand-in for the WorldEdit type com.sk89q.worldedit.util.Location (only the members the WorldGuard stand-in uses).
package com.sk89q.worldedit.util;

import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.math.BlockVector3;

/**
 * Holds no yaw or pitch; WorldEdit's Location also stores both.
 */
public class Location {

    private final Extent extent;
    private final double x;
    private final double y;
    private final double z;

    public Location(Extent extent, double x, double y, double z) {
        this.extent = extent;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Extent getExtent() {
        return extent;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public BlockVector3 toBlockPoint() {
        return BlockVector3.at(getBlockX(), getBlockY(), getBlockZ());
    }
}
