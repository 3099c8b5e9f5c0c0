// Stand-in for the Bukkit API type org.bukkit.configuration.ConfigurationOptions (only the members ItemBlocker and the console use).
package org.bukkit.configuration;

/** Settings of a {@link Configuration}. */
public class ConfigurationOptions {

    private final Configuration configuration;
    private char pathSeparator = '.';

    protected ConfigurationOptions(Configuration configuration) {
        this.configuration = configuration;
    }

    public Configuration configuration() {
        return configuration;
    }

    /** The character between the parts of a path; '.' unless changed. */
    public char pathSeparator() {
        return pathSeparator;
    }

    public ConfigurationOptions pathSeparator(char value) {
        this.pathSeparator = value;
        return this;
    }
}
