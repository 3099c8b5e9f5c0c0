// Stand-in for the WorldGuard type com.sk89q.worldguard.protection.regions.ProtectedRegion (only the members WorldGuardRegions and the console use).
package com.sk89q.worldguard.protection.regions;

import java.util.Locale;

import com.sk89q.worldedit.math.BlockVector3;

public abstract class ProtectedRegion implements Comparable<ProtectedRegion> {

    private final String id;
    /**
     * There is no setter, so priority stays 0; WorldGuard has setPriority.
     */
    private int priority;

    /**
     * Only lowercases the id; WorldGuard also rejects an invalid id with IllegalArgumentException.
     */
    protected ProtectedRegion(String id) {
        this.id = id.toLowerCase(Locale.ROOT);
    }

    public String getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    public abstract boolean contains(BlockVector3 position);

    public boolean contains(int x, int y, int z) {
        return contains(BlockVector3.at(x, y, z));
    }

    public abstract BlockVector3 getMinimumPoint();

    public abstract BlockVector3 getMaximumPoint();

    @Override
    public int compareTo(ProtectedRegion other) {
        boolean global = this instanceof GlobalProtectedRegion;
        boolean otherGlobal = other instanceof GlobalProtectedRegion;
        if (global != otherGlobal) {
            return global ? 1 : -1;
        }
        if (priority != other.priority) {
            return Integer.compare(other.priority, priority);
        }
        return id.compareTo(other.id);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ProtectedRegion region && region.id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "ProtectedRegion{id='" + id + "', priority=" + priority + "}";
    }
}
