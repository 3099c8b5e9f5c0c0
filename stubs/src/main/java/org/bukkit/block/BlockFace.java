// Stand-in for the Bukkit API type org.bukkit.block.BlockFace (only the members ItemBlocker and the console use).
package org.bukkit.block;

/**
 * The sides of a block.
 */
public enum BlockFace {
    /** Towards negative z. */
    NORTH(0, 0, -1),
    /** Towards positive x. */
    EAST(1, 0, 0),
    /** Towards positive z. */
    SOUTH(0, 0, 1),
    /** Towards negative x. */
    WEST(-1, 0, 0),
    /** Upwards. */
    UP(0, 1, 0),
    /** Downwards. */
    DOWN(0, -1, 0),
    /** The block itself. */
    SELF(0, 0, 0);

    private final int modX;
    private final int modY;
    private final int modZ;

    BlockFace(int modX, int modY, int modZ) {
        this.modX = modX;
        this.modY = modY;
        this.modZ = modZ;
    }

    public int getModX() {
        return modX;
    }

    public int getModY() {
        return modY;
    }

    public int getModZ() {
        return modZ;
    }

    /**
     * The opposite side.
     *
     * @return the opposite face
     */
    public BlockFace getOppositeFace() {
        return switch (this) {
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case EAST -> WEST;
            case WEST -> EAST;
            case UP -> DOWN;
            case DOWN -> UP;
            case SELF -> SELF;
        };
    }
}
