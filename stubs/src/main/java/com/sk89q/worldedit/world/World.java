// Stand-in for the WorldEdit type com.sk89q.worldedit.world.World (only the members the WorldGuard stand-in uses).
package com.sk89q.worldedit.world;

import com.sk89q.worldedit.extent.Extent;

public interface World extends Extent {

    String getName();
}
