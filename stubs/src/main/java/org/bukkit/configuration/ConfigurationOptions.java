// Stand-in for the Bukkit API type org.bukkit.configuration.ConfigurationOptions (only the members ItemBlocker and the console use).
package org.bukkit.configuration;

public class ConfigurationOptions {

    private final Configuration configuration;
    private char pathSeparator = '.';

    protected ConfigurationOptions(Configuration configuration) {
        this.configuration = configuration;
    }

    public char pathSeparator() {
        return pathSeparator;
    }

    public ConfigurationOptions pathSeparator(char value) {
        this.pathSeparator = value;
        return this;
    }
}
