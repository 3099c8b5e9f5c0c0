// The stand-in's Server: worlds, players, plug-ins, commands and permission defaults of one run.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import io.papermc.paper.threadedregions.scheduler.RegionScheduler;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.Tag;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One run of the stand-in server: the worlds {@code world}, {@code world_nether} and
 * {@code world_the_end}, the online players, the loaded plug-ins with their commands and declared
 * permissions, the scheduler and the services. The thread that starts it is the primary thread.
 */
public final class StandinServer implements Server {

    private static volatile StandinServer instance;

    private final Path folder;
    private final boolean spigot;
    private final Thread primaryThread = Thread.currentThread();
    private final StandinPluginManager pluginManager = new StandinPluginManager(this);
    private final StandinScheduler scheduler = new StandinScheduler();
    private final StandinServicesManager servicesManager = new StandinServicesManager();
    private final ConsoleSender console = new ConsoleSender();
    private final List<World> worlds = new ArrayList<>();
    private final Map<String, StandinPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, Permission> permissions = new LinkedHashMap<>();
    private final List<PluginLoader> loaders = new ArrayList<>();
    private boolean stopped;

    /** A permission declared in a plugin.yml: its default and its children. */
    private record Permission(String defaultValue, Map<String, Boolean> children) {
    }

    private StandinServer(Path folder, boolean spigot) {
        this.folder = folder;
        this.spigot = spigot;
    }

    /** The server started last. */
    public static StandinServer get() {
        return instance;
    }

    /**
     * Starts a server on {@code serverFolder}, with the fake plug-ins named in {@code withPlugins}
     * (WorldGuard, PlaceholderAPI) enabled, and installs it in {@link Bukkit}.
     */
    public static StandinServer start(Path serverFolder, Set<String> withPlugins, boolean spigot) {
        try {
            Files.createDirectories(serverFolder.resolve("plugins"));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        StandinServer server = new StandinServer(serverFolder, spigot);
        instance = server;
        Bukkit.setServer(server);
        server.worlds.add(new StandinWorld("world", World.Environment.NORMAL));
        server.worlds.add(new StandinWorld("world_nether", World.Environment.NETHER));
        server.worlds.add(new StandinWorld("world_the_end", World.Environment.THE_END));
        for (String name : withPlugins) {
            server.pluginManager.addFake(name);
        }
        return server;
    }

    /**
     * Loads a plug-in from its jar(s) or classes folder(s): reads plugin.yml, creates the main
     * class in a class loader of its own, declares its permissions and registers its commands.
     */
    public Plugin loadPlugin(List<Path> jarsOrDirs) {
        PluginLoader loader = new PluginLoader(jarsOrDirs, StandinServer.class.getClassLoader(), this, spigot);
        try {
            loader.declarePermissions();
            JavaPlugin plugin = loader.createPlugin();
            plugin.getLogger().info("Loading " + plugin.getDescription().getFullName());
            loaders.add(loader);
            pluginManager.add(plugin, loader);
            String prefix = plugin.getName().toLowerCase(Locale.ROOT) + ":";
            for (PluginCommand command : loader.commands()) {
                String name = command.getName().toLowerCase(Locale.ROOT);
                commands.putIfAbsent(name, command);
                commands.putIfAbsent(prefix + name, command);
                for (String alias : command.getAliases()) {
                    commands.putIfAbsent(alias.toLowerCase(Locale.ROOT), command);
                    commands.putIfAbsent(prefix + alias.toLowerCase(Locale.ROOT), command);
                }
            }
            return plugin;
        } catch (ReflectiveOperationException | LinkageError exception) {
            throw new IllegalStateException("Could not load the plug-in from " + jarsOrDirs, exception);
        }
    }

    /** Enables the loaded plug-ins in load order. */
    public void enablePlugins() {
        for (PluginLoader loader : loaders) {
            pluginManager.enablePlugin(loader.plugin());
        }
    }

    /** Disables the plug-ins (last loaded first) and waits for background tasks. */
    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        for (int i = loaders.size() - 1; i >= 0; i--) {
            pluginManager.disablePlugin(loaders.get(i).plugin());
        }
        scheduler.awaitAsync();
        for (PluginLoader loader : loaders) {
            try {
                loader.close();
            } catch (IOException ignored) {
                // nothing left to release
            }
        }
    }

    /** Runs one tick: the scheduler's tasks that are due. */
    public void tick() {
        scheduler.tick();
    }

    /** Puts a player online (in {@code world}, or {@code world} when null); fires no event. */
    public StandinPlayer addPlayer(String name, World world) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        StandinPlayer player = new StandinPlayer(name, id, (StandinWorld) (world == null ? worlds.get(0) : world));
        synchronized (players) {
            players.put(name.toLowerCase(Locale.ROOT), player);
        }
        return player;
    }

    /** Takes a player offline; fires no event. */
    public void removePlayer(Player player) {
        synchronized (players) {
            players.values().remove(player);
        }
        ((StandinPlayer) player).setOnline(false);
    }

    /** The online player of that name (any case), or null. */
    public StandinPlayer player(String name) {
        synchronized (players) {
            return players.get(name.toLowerCase(Locale.ROOT));
        }
    }

    /** Declares a permission of a plugin.yml; the first declaration of a node wins. */
    void declarePermission(String node, String defaultValue, Map<String, Boolean> children) {
        Map<String, Boolean> lowered = new LinkedHashMap<>();
        children.forEach((child, value) -> lowered.put(child.toLowerCase(Locale.ROOT), value));
        permissions.putIfAbsent(node.toLowerCase(Locale.ROOT), new Permission(defaultValue, lowered));
    }

    /**
     * Whether a player without an explicit value for {@code node} has it: granted or denied through
     * the children of a permission whose default applies to them, else the node's own declared
     * default (true, false, op, not op), else (undeclared) their op status.
     */
    public boolean permissionDefault(String node, boolean op) {
        String name = node.toLowerCase(Locale.ROOT);
        Map<String, Boolean> granted = new HashMap<>();
        permissions.forEach((declared, permission) -> {
            if (applies(permission.defaultValue(), op)) {
                granted.put(declared, true);
                grantChildren(permission.children(), false, granted, 0);
            }
        });
        if (granted.containsKey(name)) {
            return granted.get(name);
        }
        Permission permission = permissions.get(name);
        return permission == null ? op : applies(permission.defaultValue(), op);
    }

    private void grantChildren(Map<String, Boolean> children, boolean invert, Map<String, Boolean> granted, int depth) {
        if (depth > 32) {
            return;
        }
        children.forEach((child, value) -> {
            boolean result = value ^ invert;
            granted.put(child, result);
            Permission permission = permissions.get(child);
            if (permission != null) {
                grantChildren(permission.children(), !result, granted, depth + 1);
            }
        });
    }

    private static boolean applies(String defaultValue, boolean op) {
        switch (defaultValue.toLowerCase(Locale.ROOT).replaceAll("[^a-z!]", "")) {
            case "true":
            case "always":
                return true;
            case "false":
            case "never":
                return false;
            case "!op":
            case "notop":
            case "!operator":
            case "notoperator":
            case "!admin":
            case "notadmin":
                return !op;
            default:
                return op;
        }
    }

    /** True unless started with --spigot. */
    public boolean isPaper() {
        return !spigot;
    }

    public Path folder() {
        return folder;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        synchronized (players) {
            return List.copyOf(players.values());
        }
    }

    @Override
    public StandinPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public StandinScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public StandinServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public List<World> getWorlds() {
        return List.copyOf(worlds);
    }

    @Override
    public World getWorld(String name) {
        for (World world : worlds) {
            if (world.getName().equalsIgnoreCase(name)) {
                return world;
            }
        }
        return null;
    }

    /** The command of that name or alias (any case, also {@code plugin:name}), or null. */
    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /**
     * Runs a command line by the command's name or alias. A command that fails is reported to the
     * sender and logged, as on a real server.
     *
     * @return false only when there is no such command
     */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) throws CommandException {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        String[] parts = line.split(" ");
        if (parts.length == 0) {
            return false;
        }
        String label = parts[0].toLowerCase(Locale.ROOT);
        Command command = commands.get(label);
        if (command == null) {
            return false;
        }
        String[] args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        try {
            command.execute(sender, label, args);
        } catch (CommandException exception) {
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            Out.log("Server", "SEVERE", exception.getMessage(), exception.getCause());
        }
        return true;
    }

    @Override
    public ConsoleSender getConsoleSender() {
        return console;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, InventoryType type) {
        return StandinInventory.of(type, type.getDefaultSize(), owner, type.getDefaultTitle());
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        return StandinInventory.of(type, type.getDefaultSize(), owner, title);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) throws IllegalArgumentException {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException(
                    "Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
        }
        return StandinInventory.of(InventoryType.CHEST, size, owner, title);
    }

    @Override
    public <T extends Keyed> Tag<T> getTag(String registry, NamespacedKey tag, Class<T> clazz) {
        return StandinTags.get(registry, tag, clazz);
    }

    @Override
    public boolean isPrimaryThread() {
        return Thread.currentThread() == primaryThread;
    }

    @Override
    public RegionScheduler getRegionScheduler() {
        return PaperSchedulers.region();
    }
}
