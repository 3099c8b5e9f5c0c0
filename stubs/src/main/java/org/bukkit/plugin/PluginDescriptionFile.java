// Stand-in for the Bukkit API type org.bukkit.plugin.PluginDescriptionFile (only the members ItemBlocker and the console use).
package org.bukkit.plugin;

/** What a plug-in's plugin.yml says about it: name, version and main class. */
public final class PluginDescriptionFile {

    private final String name;
    private final String version;
    private final String main;

    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        this.name = pluginName;
        this.version = pluginVersion;
        this.main = mainClass;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    /** The name and the version, such as {@code ItemBlocker v2.0.0}. */
    public String getFullName() {
        return name + " v" + version;
    }
}
