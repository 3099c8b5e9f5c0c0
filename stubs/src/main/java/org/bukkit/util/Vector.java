// Stand-in for the Bukkit API type org.bukkit.util.Vector (only the members ItemBlocker and the console use).
package org.bukkit.util;

/**
 * Unlike Bukkit, equals compares identity only.
 */
public class Vector implements Cloneable {

    private double x;
    private double y;
    private double z;

    public Vector() {
        this(0, 0, 0);
    }

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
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

    @Override
    public Vector clone() {
        return new Vector(x, y, z);
    }

    @Override
    public String toString() {
        return x + "," + y + "," + z;
    }
}
