package pl.zallerix.itemblocker.integration;

import java.util.Optional;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

/** Locates the optional plugin-dependent hooks, so the plugin also loads without them. */
public final class Integrations {

    private Integrations() {}

    /** The hook if {@code dependency} is enabled and its classes resolve, otherwise empty. */
    public static <T> Optional<T> load(Plugin plugin, String dependency, Class<T> type) {
        // The check runs before touching the service loader, so hook classes that link against an
        // absent plugin are never loaded.
        if (!plugin.getServer().getPluginManager().isPluginEnabled(dependency)) return Optional.empty();

        try {
            // The plugin's own class loader is used so implementations packaged with the plugin
            // are found; only the first one found is used.
            Optional<T> hook = ServiceLoader.load(type, plugin.getClass().getClassLoader()).findFirst();
            hook.ifPresent(ignored -> plugin.getLogger().info("Hooked into " + dependency));
            return hook;
        } catch (ServiceConfigurationError | LinkageError exception) {
            plugin.getLogger().log(Level.WARNING, "Could not hook into " + dependency + ", is it up to date?", exception);
            return Optional.empty();
        }
    }
}
