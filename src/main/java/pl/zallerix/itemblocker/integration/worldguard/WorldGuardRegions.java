/*
 * Answers region questions from WorldGuard's region container, fetched anew on each call. at
 * merges the regions a point query returns with the world's global region, and names collects
 * region ids from every loaded world into one sorted list that leaves the global region out.
 */
package pl.zallerix.itemblocker.integration.worldguard;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

import pl.zallerix.itemblocker.integration.Regions;

/** Regions backed by WorldGuard. */
public final class WorldGuardRegions implements Regions {

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Set<String> at(Location location) {
        Set<String> ids = new HashSet<>();
        for (ProtectedRegion region : container().createQuery().getApplicableRegions(BukkitAdapter.adapt(location))) {
            ids.add(region.getId());
        }
        // The global region has no area, so the query leaves it out; it applies wherever its world has one.
        RegionManager regions = container().get(BukkitAdapter.adapt(location.getWorld()));
        // container().get gives null for a world with no region manager; then only the queried ids
        // are returned.
        if (regions != null && regions.getRegion("__global__") != null) ids.add("__global__");
        return ids;
    }

    @Override
    public List<String> names() {
        // Sorted region ids of every world, without the global region.
        Set<String> ids = new TreeSet<>();
        for (World world : Bukkit.getWorlds()) {
            RegionManager regions = container().get(BukkitAdapter.adapt(world));
            if (regions == null) continue;

            regions.getRegions().keySet().stream()
                    .filter(id -> !id.equals("__global__"))
                    .forEach(ids::add);
        }
        // The TreeSet merges an id used in several worlds into one entry and sorts them;
        // List.copyOf returns an unmodifiable list.
        return List.copyOf(ids);
    }

    private static RegionContainer container() {
        return WorldGuard.getInstance().getPlatform().getRegionContainer();
    }
}
