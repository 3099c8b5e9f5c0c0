// The stand-in's implementation of org.bukkit.Chunk.
package standin;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

public class StandinChunk implements Chunk {

    private final StandinWorld world;
    private final int x;
    private final int z;

    public StandinChunk(StandinWorld world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public Block getBlock(int x, int y, int z) {
        // Local x and z are wrapped with & 15, so 17 acts as 1, while Bukkit throws an
        // IllegalArgumentException for coordinates outside 0 to 15.
        return world.getBlockAt((this.x << 4) + (x & 15), y, (this.z << 4) + (z & 15));
    }

    @Override
    public BlockState[] getTileEntities() {
        return world.tileEntitiesIn(x, z);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StandinChunk chunk && chunk.world == world && chunk.x == x && chunk.z == z;
    }

    @Override
    public int hashCode() {
        return (world.getName().hashCode() * 31 + x) * 31 + z;
    }

    @Override
    public String toString() {
        return "StandinChunk{" + world.getName() + "," + x + "," + z + "}";
    }
}
