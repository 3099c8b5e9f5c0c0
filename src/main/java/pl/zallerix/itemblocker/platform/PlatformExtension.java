package pl.zallerix.itemblocker.platform;

import java.util.Optional;
import java.util.ServiceLoader;

import org.bukkit.plugin.Plugin;

import pl.zallerix.itemblocker.restriction.ArmorEnforcer;

/**
 * Optional server-class support, loaded by ServiceLoader when the server has the marker class.
 */
public interface PlatformExtension {

    /** Present only on Paper-line servers, where the threaded-regions scheduler exists. */
    String PAPER_MARKER =
            "io.papermc.paper.threadedregions.scheduler.EntityScheduler";

    void enable(Plugin plugin, ArmorEnforcer armorEnforcer);

    PlayerScheduler scheduler(Plugin plugin);

    RegionScheduler regionScheduler(Plugin plugin);

    /** Empty when the marker class is missing or no implementation is found. */
    static Optional<PlatformExtension> forServer(ClassLoader loader) {
        try {
            // Passing false checks that the class exists without initializing it.
            Class.forName(PAPER_MARKER, false, loader);
        } catch (ClassNotFoundException absent) {
            return Optional.empty();
        }
        // Only the first implementation found is used; none gives empty even when the marker is
        // present.
        return ServiceLoader.load(PlatformExtension.class, loader).findFirst();
    }
}
