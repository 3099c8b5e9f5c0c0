// Stand-in for the WorldGuard type com.sk89q.worldguard.protection.regions.GlobalProtectedRegion (the __global__ region of every world).
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.math.BlockVector3;

public class GlobalProtectedRegion extends ProtectedRegion {

    private static final BlockVector3 MIN = BlockVector3.at(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
    private static final BlockVector3 MAX = BlockVector3.at(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);

    public GlobalProtectedRegion(String id) {
        super(id);
    }

    @Override
    public boolean contains(BlockVector3 position) {
        // The global region has no area: it is never among the regions found at a point.
        return false;
    }

    @Override
    public BlockVector3 getMinimumPoint() {
        return MIN;
    }

    @Override
    public BlockVector3 getMaximumPoint() {
        return MAX;
    }
}
