// The Java harness for tests: a stand-in server with the plug-in from the test classpath, driven by console lines.
package standin;

import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.bukkit.plugin.Plugin;

/**
 * Starts a stand-in server on a folder, loads the plug-in whose plugin.yml is on the classpath
 * (the build's classes folder or jar) the way the server loads a jar, enables it, and runs console
 * lines through {@link Console#execute(String)}, returning what they print.
 *
 * <pre>
 * try (Harness server = Harness.start(tempDir)) {
 *     String out = server.run("/ib help");
 * }
 * </pre>
 *
 * <p>Start it and run its lines on the same thread: that thread is the server's primary thread.
 * The plug-in's classes live in a class loader of their own, so a test reaches them by name through
 * {@code plugin().getClass().getClassLoader()}, not through its own imports.
 */
public final class Harness implements AutoCloseable {

    private final StandinServer server;
    private final Plugin plugin;
    private final String startup;

    private Harness(StandinServer server, Plugin plugin, String startup) {
        this.server = server;
        this.plugin = plugin;
        this.startup = startup;
    }

    /** A Paper-like server without WorldGuard or PlaceholderAPI. */
    public static Harness start(Path serverFolder) {
        return start(serverFolder, Set.of(), false);
    }

    /**
     * A server with the fake plug-ins named in {@code withPlugins} (WorldGuard, PlaceholderAPI),
     * Spigot-like (no Paper classes for the plug-in) when {@code spigot} is true.
     */
    public static Harness start(Path serverFolder, Set<String> withPlugins, boolean spigot) {
        Out.startCapture();
        StandinServer server = StandinServer.start(serverFolder, withPlugins, spigot);
        Plugin plugin = server.loadPlugin(List.of(pluginClasspath()));
        server.enablePlugins();
        return new Harness(server, plugin, Out.takeCapture());
    }

    /** The classes folder or jar that holds the plugin.yml on the classpath. */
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

    /** What loading and enabling the plug-in printed. */
    public String startup() {
        return startup;
    }

    /**
     * Runs console lines, each followed by a tick as on the console, and returns everything printed
     * meanwhile (output printed before the call and not yet read is dropped).
     */
    public String run(String... lines) {
        Out.takeCapture();
        for (String line : lines) {
            Console.execute(line);
        }
        return Out.takeCapture();
    }

    /** What was printed since the last run or read, such as by background tasks. */
    public String output() {
        server.getScheduler().awaitAsync();
        return Out.takeCapture();
    }

    public StandinServer server() {
        return server;
    }

    public Plugin plugin() {
        return plugin;
    }

    /** {@code <server folder>/plugins/<plug-in name>}. */
    public Path dataFolder() {
        return server.folder().resolve("plugins").resolve(plugin.getName());
    }

    /** Stops the server: disables the plug-in. */
    @Override
    public void close() {
        server.stop();
    }
}
