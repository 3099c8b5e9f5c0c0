// The stand-in's ServicesManager: services other plug-ins register and load.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;

public final class StandinServicesManager implements ServicesManager {

    private final List<RegisteredServiceProvider<?>> providers = new ArrayList<>();

    @Override
    public synchronized <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        // No ServiceRegisterEvent is fired here, unlike Bukkit's SimpleServicesManager, which
        // calls one for each registration.
        providers.add(new RegisteredServiceProvider<>(service, provider, priority, plugin));
        providers.sort(Comparator.comparing((RegisteredServiceProvider<?> registered) -> registered.getPriority())
                .reversed());
    }

    @Override
    public synchronized <T> T load(Class<T> service) {
        for (RegisteredServiceProvider<?> registered : providers) {
            if (registered.getService() == service) {
                return service.cast(registered.getProvider());
            }
        }
        return null;
    }

    public synchronized void unregisterAll(Plugin plugin) {
        providers.removeIf(registered -> registered.getPlugin() == plugin);
    }
}
