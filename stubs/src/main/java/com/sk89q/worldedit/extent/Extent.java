// Stand-in for the WorldEdit type com.sk89q.worldedit.extent.Extent (only what the stand-in Location needs).
package com.sk89q.worldedit.extent;

public interface Extent {
}
