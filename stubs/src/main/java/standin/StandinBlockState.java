// The stand-in's implementation of org.bukkit.block.BlockState for blocks that are not containers.
package standin;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

public class StandinBlockState implements BlockState {

    private final Material type;
    private final StandinBlock block;

    public StandinBlockState(Material type, StandinBlock block) {
        this.type = type;
        this.block = block;
    }

    private StandinBlock placed() {
        if (block == null) {
            throw new IllegalStateException("The blockState must be placed to call this method");
        }
        return block;
    }

    @Override
    public Block getBlock() {
        return placed();
    }

    @Override
    public Material getType() {
        return type;
    }

    @Override
    public World getWorld() {
        return placed().getWorld();
    }

    @Override
    public Chunk getChunk() {
        return placed().getChunk();
    }

    @Override
    public Location getLocation() {
        return placed().getLocation();
    }

    @Override
    public int getX() {
        return placed().getX();
    }

    @Override
    public int getY() {
        return placed().getY();
    }

    @Override
    public int getZ() {
        return placed().getZ();
    }

    @Override
    public boolean isPlaced() {
        return block != null;
    }

}
