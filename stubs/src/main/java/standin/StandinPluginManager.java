// The stand-in's PluginManager: the loaded plug-ins (and the fake WorldGuard / PlaceholderAPI) and event dispatch.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class StandinPluginManager implements PluginManager {

    private final StandinServer server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<Plugin, PluginLoader> loaders = new LinkedHashMap<>();
    private volatile List<Handler> handlers = List.of();

    private record Handler(Plugin plugin, Listener listener, EventExecutor executor, Class<?> type,
            EventPriority priority, boolean ignoreCancelled) {
    }

    StandinPluginManager(StandinServer server) {
        this.server = server;
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name.replace(' ', '_'));
    }

    @Override
    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    @Override
    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    void add(JavaPlugin plugin, PluginLoader loader) {
        plugins.put(plugin.getName().replace(' ', '_'), plugin);
        loaders.put(plugin, loader);
    }

    void addFake(String name) {
        plugins.put(name.replace(' ', '_'), new FakePlugin(name, server));
    }

    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled() || !(plugin instanceof JavaPlugin)) {
            return;
        }
        plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
        try {
            loaders.get(plugin).setEnabled(true);
        } catch (Throwable exception) {
            Out.log("Server", "SEVERE", "Error occurred while enabling " + plugin.getDescription().getFullName()
                    + " (Is it up to date?)", exception);
            disablePlugin(plugin);
        }
    }

    public void disablePlugin(Plugin plugin) {
        if (plugin instanceof JavaPlugin && plugin.isEnabled()) {
            plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
            try {
                loaders.get(plugin).setEnabled(false);
            } catch (Throwable exception) {
                Out.log("Server", "SEVERE", "Error occurred while disabling " + plugin.getDescription().getFullName()
                        + " (Is it up to date?)", exception);
            }
        }
        server.getScheduler().cancelTasks(plugin);
        server.getServicesManager().unregisterAll(plugin);
        synchronized (this) {
            handlers = handlers.stream().filter(handler -> handler.plugin() != plugin).toList();
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // No plugin.isEnabled() check is made here, so a plug-in that is not yet enabled can
        // register listeners; Bukkit throws IllegalPluginAccessException in that case.
        Set<Method> methods = new LinkedHashSet<>();
        try {
            methods.addAll(List.of(listener.getClass().getMethods()));
            methods.addAll(List.of(listener.getClass().getDeclaredMethods()));
        } catch (NoClassDefFoundError missing) {
            plugin.getLogger().severe("Plugin " + plugin.getDescription().getFullName()
                    + " has failed to register events for " + listener.getClass() + " because "
                    + missing.getMessage() + " does not exist.");
            return;
        }
        List<Handler> added = new ArrayList<>();
        for (Method method : methods) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                plugin.getLogger().severe(plugin.getDescription().getFullName()
                        + " attempted to register an invalid EventHandler method signature \"" + method
                        + "\" in " + listener.getClass());
                continue;
            }
            method.setAccessible(true);
            EventExecutor executor = (target, event) -> {
                try {
                    method.invoke(target, event);
                } catch (InvocationTargetException exception) {
                    throw new EventException(exception.getCause());
                } catch (IllegalAccessException exception) {
                    throw new EventException(exception);
                }
            };
            added.add(new Handler(plugin, listener, executor, method.getParameterTypes()[0],
                    annotation.priority(), annotation.ignoreCancelled()));
        }
        add(added);
    }

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority,
            EventExecutor executor, Plugin plugin) {
        // A disabled plug-in is accepted here too, unlike Bukkit, which throws
        // IllegalPluginAccessException when a plug-in that is not enabled registers an event.
        add(List.of(new Handler(plugin, listener, executor, event, priority, false)));
    }

    private synchronized void add(List<Handler> added) {
        List<Handler> all = new ArrayList<>(handlers);
        all.addAll(added);
        all.sort(Comparator.comparing(Handler::priority));
        handlers = List.copyOf(all);
    }

    @Override
    public void callEvent(Event event) throws IllegalStateException {
        if (event.isAsynchronous() && server.isPrimaryThread()) {
            throw new IllegalStateException(event.getEventName() + " may only be triggered asynchronously.");
        }
        if (!event.isAsynchronous() && !server.isPrimaryThread()) {
            throw new IllegalStateException(event.getEventName() + " may only be triggered synchronously.");
        }
        for (Handler handler : handlers) {
            if (!handler.type().isInstance(event) || !handler.plugin().isEnabled()) {
                continue;
            }
            if (handler.ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
                continue;
            }
            try {
                handler.executor().execute(handler.listener(), event);
            } catch (EventException exception) {
                Out.log("Server", "SEVERE", "Could not pass event " + event.getEventName() + " to "
                        + handler.plugin().getDescription().getFullName(),
                        exception.getCause() != null ? exception.getCause() : exception);
            } catch (Throwable exception) {
                Out.log("Server", "SEVERE", "Could not pass event " + event.getEventName() + " to "
                        + handler.plugin().getDescription().getFullName(), exception);
            }
        }
    }

    private static final class FakePlugin implements Plugin {
        private final PluginDescriptionFile description;
        private final Server server;
        private final Logger logger;

        FakePlugin(String name, Server server) {
            this.description = new PluginDescriptionFile(name, "standin", "standin." + name);
            this.server = server;
            this.logger = Out.logger(name);
        }

        @Override
        public PluginDescriptionFile getDescription() {
            return description;
        }

        @Override
        public Server getServer() {
            return server;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public void onDisable() {
        }

        @Override
        public void onEnable() {
        }

        @Override
        public Logger getLogger() {
            return logger;
        }

        @Override
        public String getName() {
            return description.getName();
        }

        @Override
        public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
            return false;
        }

        @Override
        public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
            return null;
        }

        @Override
        public String toString() {
            return description.getFullName();
        }
    }
}
