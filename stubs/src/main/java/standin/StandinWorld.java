// The stand-in's implementation of org.bukkit.World: blocks by position, containers, chunks.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.inventory.ItemStack;

public class StandinWorld implements World {

    private record Pos(int x, int y, int z) {
    }

    private final String name;
    private final Environment environment;
    private final Map<Pos, Material> blocks = new LinkedHashMap<>();
    private final Map<Pos, StandinContainerState> containers = new HashMap<>();
    private final Map<Long, StandinChunk> chunks = new HashMap<>();

    public StandinWorld(String name, World.Environment env) {
        this.name = name;
        this.environment = env;
    }

    // --- the console's side ---

    public synchronized void setBlock(int x, int y, int z, Material type) {
        Pos pos = new Pos(x, y, z);
        if (type == null || type.isAir()) {
            blocks.remove(pos);
            containers.remove(pos);
            return;
        }
        blocks.put(pos, type);
        StandinContainerState existing = containers.get(pos);
        if (existing != null && existing.getType() == type) {
            return;
        }
        if (StandinContainerState.isContainer(type)) {
            containers.put(pos, StandinContainerState.create(type, new Location(this, x, y, z)));
        } else {
            containers.remove(pos);
        }
    }

    public synchronized Material typeAt(int x, int y, int z) {
        // A position that was never set reads as AIR, whereas a real world generates terrain
        // there.
        return blocks.getOrDefault(new Pos(x, y, z), Material.AIR);
    }

    public synchronized StandinContainerState containerAt(int x, int y, int z) {
        return containers.get(new Pos(x, y, z));
    }

    synchronized BlockState[] tileEntitiesIn(int chunkX, int chunkZ) {
        List<Map.Entry<Pos, StandinContainerState>> inside = new ArrayList<>();
        for (Map.Entry<Pos, StandinContainerState> entry : containers.entrySet()) {
            Pos pos = entry.getKey();
            if (pos.x() >> 4 == chunkX && pos.z() >> 4 == chunkZ) {
                inside.add(entry);
            }
        }
        inside.sort(Comparator.comparingInt((Map.Entry<Pos, StandinContainerState> e) -> e.getKey().x())
                .thenComparingInt(e -> e.getKey().y()).thenComparingInt(e -> e.getKey().z()));
        return inside.stream().map(Map.Entry::getValue).toArray(BlockState[]::new);
    }

    // --- World ---

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Environment getEnvironment() {
        return environment;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandinBlock(this, x, y, z);
    }

    @Override
    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    @Override
    public synchronized Chunk getChunkAt(int x, int z) {
        long key = ((long) x << 32) ^ (z & 0xffffffffL);
        return chunks.computeIfAbsent(key, k -> new StandinChunk(this, x, z));
    }

    @Override
    public Chunk getChunkAt(Location location) {
        return getChunkAt(location.getBlockX() >> 4, location.getBlockZ() >> 4);
    }

    @Override
    public Chunk getChunkAt(Block block) {
        return getChunkAt(block.getX() >> 4, block.getZ() >> 4);
    }

    @Override
    public synchronized boolean isChunkLoaded(int x, int z) {
        // A chunk counts as loaded here only while it holds a stored block, unlike a real server,
        // where loading does not depend on what a chunk contains.
        for (Pos pos : blocks.keySet()) {
            if (pos.x() >> 4 == x && pos.z() >> 4 == z) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized Chunk[] getLoadedChunks() {
        List<long[]> keys = new ArrayList<>();
        for (Pos pos : blocks.keySet()) {
            long[] key = {pos.x() >> 4, pos.z() >> 4};
            if (keys.stream().noneMatch(k -> k[0] == key[0] && k[1] == key[1])) {
                keys.add(key);
            }
        }
        keys.sort(Comparator.comparingLong((long[] k) -> k[0]).thenComparingLong(k -> k[1]));
        return keys.stream().map(k -> getChunkAt((int) k[0], (int) k[1])).toArray(Chunk[]::new);
    }

    @Override
    public synchronized StandinItemEntity dropItem(Location location, ItemStack item) {
        Location at = location.clone();
        at.setWorld(this);
        // This method keeps the new entity nowhere, whereas on a real server dropItem spawns the
        // item into the world.
        StandinItemEntity entity = new StandinItemEntity(at, item);
        return entity;
    }

    @Override
    public StandinItemEntity dropItemNaturally(Location location, ItemStack item) {
        Out.line("dropped " + ItemSpec.describe(item) + " at " + getName() + " " + location.getBlockX() + " "
                + location.getBlockY() + " " + location.getBlockZ());
        return dropItem(location, item);
    }

    @Override
    public Location getSpawnLocation() {
        // The spawn is a fixed point here, while a real world returns its own spawn, which can be
        // changed.
        return new Location(this, 0.5, 64, 0.5);
    }

    @Override
    public String toString() {
        return "StandinWorld{" + name + "}";
    }
}
