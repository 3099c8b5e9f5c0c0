// Stand-in for the WorldEdit type com.sk89q.worldedit.bukkit.BukkitWorld (a Bukkit world seen by WorldEdit).
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.world.World;

public class BukkitWorld implements World {

    private final org.bukkit.World world;

    public BukkitWorld(org.bukkit.World world) {
        this.world = world;
    }

    public org.bukkit.World getWorld() {
        return world;
    }

    @Override
    public String getName() {
        return world.getName();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BukkitWorld bukkit && bukkit.getName().equals(getName());
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }
}
