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
import java.util.HashSet;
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
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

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
    // What a player carried when quitting, given back on the next join as a server's player data does;
    // so is operator status, as a server's ops list keeps it.
    private final Map<String, ItemStack[]> savedInventories = new HashMap<>();
    private final Set<String> savedOps = new HashSet<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, Permission> permissions = new LinkedHashMap<>();
    private final List<PluginLoader> loaders = new ArrayList<>();
    private boolean stopped;

    private record Permission(String defaultValue, Map<String, Boolean> children) {
    }

    private StandinServer(Path folder, boolean spigot) {
        this.folder = folder;
        this.spigot = spigot;
    }

    public static StandinServer get() {
        return instance;
    }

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

    public void enablePlugins() {
        for (PluginLoader loader : loaders) {
            pluginManager.enablePlugin(loader.plugin());
        }
    }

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

    public void tick() {
        scheduler.tick();
    }

    public StandinPlayer addPlayer(String name, World world) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        StandinPlayer player = new StandinPlayer(name, id, (StandinWorld) (world == null ? worlds.get(0) : world));
        synchronized (players) {
            players.put(name.toLowerCase(Locale.ROOT), player);
            ItemStack[] saved = savedInventories.remove(name.toLowerCase(Locale.ROOT));
            if (saved != null) {
                player.getInventory().setContents(saved);
            }
            player.setOp(savedOps.remove(name.toLowerCase(Locale.ROOT)));
        }
        return player;
    }

    public void removePlayer(Player player) {
        synchronized (players) {
            players.values().remove(player);
            savedInventories.put(player.getName().toLowerCase(Locale.ROOT), player.getInventory().getContents());
            if (player.isOp()) {
                savedOps.add(player.getName().toLowerCase(Locale.ROOT));
            }
        }
        ((StandinPlayer) player).setOnline(false);
    }

    public StandinPlayer player(String name) {
        synchronized (players) {
            return players.get(name.toLowerCase(Locale.ROOT));
        }
    }

    void declarePermission(String node, String defaultValue, Map<String, Boolean> children) {
        Map<String, Boolean> lowered = new LinkedHashMap<>();
        children.forEach((child, value) -> lowered.put(child.toLowerCase(Locale.ROOT), value));
        permissions.putIfAbsent(node.toLowerCase(Locale.ROOT), new Permission(defaultValue, lowered));
    }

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
        // Any value not matched below counts as op here; Bukkit's permission loading throws
        // IllegalArgumentException for a 'default' value it does not recognise.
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

    public boolean isPaper() {
        return !spigot;
    }

    public Path folder() {
        return folder;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        synchronized (players) {
            // This returns a snapshot copy, so later joins and quits don't show in it; CraftBukkit
            // returns a live, unmodifiable view of the player list.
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
        // The copy is unmodifiable, so adding to it or removing from it throws; CraftBukkit
        // returns a new ArrayList that the caller may change.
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

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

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
            // An unknown label returns false without sending any message; Spigot by default sends
            // the sender its unknown-command message.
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
        // Any InventoryType is accepted here and in the titled overload below; CraftBukkit throws
        // IllegalArgumentException for a type whose isCreatable() is false.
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
