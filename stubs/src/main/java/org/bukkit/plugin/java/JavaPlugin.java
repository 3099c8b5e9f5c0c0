// Stand-in for the Bukkit API type org.bukkit.plugin.java.JavaPlugin (only the members ItemBlocker and the console use).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

import standin.Out;
import standin.PluginLoader;
import standin.StandinServer;

public abstract class JavaPlugin implements Plugin {

    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final Server server;
    private final ClassLoader classLoader;
    private final Logger logger;
    private final File configFile;
    private FileConfiguration newConfig;
    private boolean isEnabled;

    public JavaPlugin() {
        // Here the class loader must be the harness's PluginLoader, which supplies the
        // description, data folder and server and receives setEnabled as a callback; Bukkit takes
        // these from its own PluginClassLoader instead.
        if (!(getClass().getClassLoader() instanceof PluginLoader loader)) {
            throw new IllegalStateException("JavaPlugin requires " + PluginLoader.class.getName());
        }
        loader.initialize(this, this::setEnabled);
        this.description = loader.description();
        this.dataFolder = loader.dataFolder().toFile();
        this.server = loader.server();
        this.classLoader = loader;
        this.logger = Out.logger(description.getName());
        this.configFile = new File(dataFolder, "config.yml");
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public final Server getServer() {
        return server;
    }

    public final PluginDescriptionFile getDescription() {
        return description;
    }

    public final boolean isEnabled() {
        return isEnabled;
    }

    protected final void setEnabled(boolean enabled) {
        if (isEnabled != enabled) {
            isEnabled = enabled;
            if (isEnabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public final String getName() {
        return description.getName();
    }

    @Override
    public final Logger getLogger() {
        return logger;
    }

    protected final ClassLoader getClassLoader() {
        return classLoader;
    }

    public FileConfiguration getConfig() {
        if (newConfig == null) {
            reloadConfig();
        }
        return newConfig;
    }

    public void reloadConfig() {
        newConfig = YamlConfiguration.loadConfiguration(configFile);
        InputStream defaults = getResource("config.yml");
        if (defaults != null) {
            newConfig.setDefaults(YamlConfiguration.loadConfiguration(
                    new InputStreamReader(defaults, StandardCharsets.UTF_8)));
        }
    }

    public void saveDefaultConfig() {
        if (!configFile.exists()) {
            saveResource("config.yml", false);
        }
    }

    public void saveResource(String resourcePath, boolean replace) {
        if (resourcePath == null || resourcePath.isEmpty()) {
            throw new IllegalArgumentException("ResourcePath cannot be null or empty");
        }
        resourcePath = resourcePath.replace('\\', '/');
        File outFile = new File(dataFolder, resourcePath);
        try (InputStream in = getResource(resourcePath)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + resourcePath
                        + "' cannot be found in " + description.getFullName());
            }
            if (outFile.exists() && !replace) {
                logger.warning("Could not save " + outFile.getName() + " to " + outFile
                        + " because " + outFile.getName() + " already exists.");
                return;
            }
            Files.createDirectories(outFile.toPath().getParent());
            Files.copy(in, outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException exception) {
            logger.log(java.util.logging.Level.SEVERE, "Could not save " + outFile.getName() + " to " + outFile,
                    exception);
        }
    }

    public InputStream getResource(String filename) {
        if (filename == null) {
            throw new IllegalArgumentException("Filename cannot be null");
        }
        try {
            URL url = classLoader.getResource(filename);
            if (url == null) {
                return null;
            }
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException exception) {
            return null;
        }
    }

    /**
     * Only the exact name is looked up here; Bukkit's version lower-cases it and retries with the
     * plugin-name prefix before giving null.
     */
    public PluginCommand getCommand(String name) {
        PluginCommand command = ((StandinServer) server).getPluginCommand(name);
        return command != null && command.getPlugin() == this ? command : null;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return null;
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public String toString() {
        return description.getFullName();
    }
}
