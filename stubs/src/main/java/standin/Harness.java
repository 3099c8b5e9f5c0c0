// The Java harness for tests: a stand-in server with the plug-in from the test classpath, driven by console lines.
package standin;

import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.bukkit.plugin.Plugin;

public final class Harness implements AutoCloseable {

    private final StandinServer server;
    private final Plugin plugin;
    private final String startup;

    private Harness(StandinServer server, Plugin plugin, String startup) {
        this.server = server;
        this.plugin = plugin;
        this.startup = startup;
    }

    public static Harness start(Path serverFolder) {
        return start(serverFolder, Set.of(), false);
    }

    public static Harness start(Path serverFolder, Set<String> withPlugins, boolean spigot) {
        Out.startCapture();
        StandinServer server = StandinServer.start(serverFolder, withPlugins, spigot);
        Plugin plugin = server.loadPlugin(List.of(pluginClasspath()));
        server.enablePlugins();
        return new Harness(server, plugin, Out.takeCapture());
    }

    public static Path pluginClasspath() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        URL url = (loader != null ? loader : Harness.class.getClassLoader()).getResource("plugin.yml");
        if (url == null) {
            throw new IllegalStateException("No plugin.yml on the classpath; build the plug-in's resources first");
        }
        try {
            String text = url.toString();
            if (text.startsWith("jar:")) {
                return Path.of(new URL(text.substring(4, text.indexOf("!/"))).toURI());
            }
            return Path.of(url.toURI()).getParent();
        } catch (URISyntaxException | java.net.MalformedURLException exception) {
            throw new IllegalStateException("Cannot locate " + url, exception);
        }
    }

    public String startup() {
        return startup;
    }

    public String run(String... lines) {
        Out.takeCapture();
        for (String line : lines) {
            Console.execute(line);
        }
        return Out.takeCapture();
    }

    public StandinServer server() {
        return server;
    }

    public Plugin plugin() {
        return plugin;
    }

    public Path dataFolder() {
        return server.folder().resolve("plugins").resolve(plugin.getName());
    }

    @Override
    public void close() {
        server.stop();
    }
}
