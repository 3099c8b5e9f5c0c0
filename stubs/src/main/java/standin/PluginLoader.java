// The stand-in's plug-in class loader: child-first over a plug-in's jar or classes folder, reading its plugin.yml.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginLoader extends URLClassLoader {

    static {
        ClassLoader.registerAsParallelCapable();
    }

    private static final List<String> SHARED = List.of("java.", "javax.", "jdk.", "sun.", "org.bukkit.",
            "standin.", "io.papermc.", "com.destroystokyo.", "net.md_5.", "org.yaml.", "com.sk89q.", "me.clip.");
    private static final List<String> PAPER = List.of("io.papermc.", "com.destroystokyo.");

    private final StandinServer server;
    private final boolean hidePaper;
    private final Map<String, Object> yml;
    private final PluginDescriptionFile description;
    private final Path dataFolder;
    private JavaPlugin plugin;
    private Consumer<Boolean> enabler;

    PluginLoader(List<Path> jarsOrDirs, ClassLoader parent, StandinServer server, boolean hidePaper) {
        super(urls(jarsOrDirs), parent);
        this.server = server;
        this.hidePaper = hidePaper;
        this.yml = readPluginYml();
        // The description is built from name, version and main alone, so fields such as depend,
        // softdepend or api-version never reach it, unlike Bukkit, which parses the whole
        // plugin.yml into it.
        this.description = new PluginDescriptionFile(required("name"), required("version"), required("main"));
        this.dataFolder = server.folder().resolve("plugins").resolve(description.getName());
    }

    private static URL[] urls(List<Path> paths) {
        URL[] urls = new URL[paths.size()];
        for (int i = 0; i < urls.length; i++) {
            try {
                urls[i] = paths.get(i).toAbsolutePath().toUri().toURL();
            } catch (MalformedURLException exception) {
                throw new IllegalArgumentException("Not a plug-in path: " + paths.get(i), exception);
            }
        }
        return urls;
    }

    private Map<String, Object> readPluginYml() {
        URL url = findResource("plugin.yml");
        if (url == null) {
            throw new IllegalArgumentException("No plugin.yml in " + List.of(getURLs()));
        }
        try (InputStream in = url.openStream()) {
            Object parsed = new Yaml(new SafeConstructor(new LoaderOptions())).load(in);
            if (!(parsed instanceof Map<?, ?> map)) {
                throw new IllegalArgumentException("plugin.yml is not a map");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            map.forEach((key, value) -> result.put(String.valueOf(key), value));
            return result;
        } catch (IOException exception) {
            throw new IllegalArgumentException("Cannot read plugin.yml", exception);
        }
    }

    private String required(String key) {
        Object value = yml.get(key);
        if (value == null) {
            throw new IllegalArgumentException("plugin.yml has no " + key);
        }
        return value.toString();
    }

    JavaPlugin createPlugin() throws ReflectiveOperationException {
        Class<?> main = Class.forName(description.getMain(), true, this);
        if (!JavaPlugin.class.isAssignableFrom(main)) {
            throw new IllegalArgumentException("main class " + main.getName() + " does not extend JavaPlugin");
        }
        return (JavaPlugin) main.getDeclaredConstructor().newInstance();
    }

    public void initialize(JavaPlugin plugin, Consumer<Boolean> enabler) {
        if (this.plugin != null) {
            throw new IllegalArgumentException("Plugin already initialized!");
        }
        this.plugin = plugin;
        this.enabler = enabler;
    }

    public PluginDescriptionFile description() {
        return description;
    }

    public Path dataFolder() {
        return dataFolder;
    }

    public StandinServer server() {
        return server;
    }

    public JavaPlugin plugin() {
        return plugin;
    }

    void setEnabled(boolean enabled) {
        enabler.accept(enabled);
    }

    /**
     * Only aliases, permission and usage are read for each command; description and
     * permission-message are ignored here, though Bukkit reads both.
     */
    List<PluginCommand> commands() throws ReflectiveOperationException {
        List<PluginCommand> commands = new ArrayList<>();
        if (!(yml.get("commands") instanceof Map<?, ?> declared)) {
            return commands;
        }
        Constructor<PluginCommand> constructor = PluginCommand.class.getDeclaredConstructor(String.class, Plugin.class);
        constructor.setAccessible(true);
        for (Map.Entry<?, ?> entry : declared.entrySet()) {
            PluginCommand command = constructor.newInstance(String.valueOf(entry.getKey()), plugin);
            if (entry.getValue() instanceof Map<?, ?> details) {
                command.setAliases(strings(details.get("aliases")));
                if (details.get("permission") != null) {
                    command.setPermission(details.get("permission").toString());
                }
                if (details.get("usage") != null) {
                    command.setUsage(details.get("usage").toString());
                }
            }
            commands.add(command);
        }
        return commands;
    }

    void declarePermissions() {
        String fallback = yml.get("default-permission") == null ? "op" : yml.get("default-permission").toString();
        if (!(yml.get("permissions") instanceof Map<?, ?> declared)) {
            return;
        }
        for (Map.Entry<?, ?> entry : declared.entrySet()) {
            String node = String.valueOf(entry.getKey());
            String value = fallback;
            Map<String, Boolean> children = new LinkedHashMap<>();
            if (entry.getValue() instanceof Map<?, ?> details) {
                if (details.get("default") != null) {
                    value = details.get("default").toString();
                }
                if (details.get("children") instanceof Map<?, ?> map) {
                    map.forEach((child, granted) -> children.put(String.valueOf(child),
                            !(granted instanceof Boolean bool) || bool));
                } else {
                    strings(details.get("children")).forEach(child -> children.put(child, true));
                }
            }
            server.declarePermission(node, value.toLowerCase(Locale.ROOT), children);
        }
    }

    private static List<String> strings(Object value) {
        List<String> result = new ArrayList<>();
        if (value instanceof List<?> list) {
            list.forEach(element -> result.add(String.valueOf(element)));
        } else if (value != null) {
            result.add(value.toString());
        }
        return result;
    }

    private boolean hidden(String className) {
        return hidePaper && PAPER.stream().anyMatch(className::startsWith);
    }

    private boolean hiddenResource(String name) {
        return hidden(name.replace('/', '.'));
    }

    /**
     * Tries the plug-in's own paths before the parent for any name outside the SHARED prefixes.
     * Bukkit's plug-in loader asks the parent first and then searches other plug-ins' loaders,
     * while this one never looks into another plug-in.
     */
    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (hidden(name)) {
            throw new ClassNotFoundException(name);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null && SHARED.stream().noneMatch(name::startsWith)) {
                try {
                    loaded = findClass(name);
                } catch (ClassNotFoundException notOwn) {
                    // from the parent, below
                }
            }
            if (loaded == null) {
                loaded = getParent().loadClass(name);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    @Override
    public URL getResource(String name) {
        if (hiddenResource(name)) {
            return null;
        }
        URL own = findResource(name);
        return own != null ? own : getParent().getResource(name);
    }

    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        if (hiddenResource(name)) {
            return Collections.emptyEnumeration();
        }
        List<URL> urls = new ArrayList<>(Collections.list(findResources(name)));
        for (URL url : Collections.list(getParent().getResources(name))) {
            if (!urls.contains(url)) {
                urls.add(url);
            }
        }
        return Collections.enumeration(urls);
    }

    @Override
    public String toString() {
        return "PluginLoader[" + description.getFullName() + "]";
    }
}
