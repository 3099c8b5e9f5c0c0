package pl.zallerix.itemblocker.integration;

import java.util.List;
import java.util.Set;

import org.bukkit.Location;

/** What the plugin needs to know about regions, without depending on WorldGuard. */
public interface Regions {

    /** No regions at all, for when no region plugin is hooked. */
    Regions NONE = new Regions() {
        @Override
        public boolean isAvailable() {
            return false;
        }

        @Override
        public Set<String> at(Location location) {
            return Set.of();
        }

        @Override
        public List<String> names() {
            return List.of();
        }
    };

    /** Whether regions are backed by a region plugin. */
    boolean isAvailable();

    /** Ids of every region covering the location. */
    Set<String> at(Location location);

    /** Every region known on the server. */
    List<String> names();
}
