// Stand-in for the Bukkit API type org.bukkit.configuration.MemoryConfigurationOptions (only the members ItemBlocker and the console use).
package org.bukkit.configuration;

/** Settings of a {@link MemoryConfiguration}. */
public class MemoryConfigurationOptions extends ConfigurationOptions {

    protected MemoryConfigurationOptions(MemoryConfiguration configuration) {
        super(configuration);
    }

    @Override
    public MemoryConfiguration configuration() {
        return (MemoryConfiguration) super.configuration();
    }

    @Override
    public MemoryConfigurationOptions pathSeparator(char value) {
        super.pathSeparator(value);
        return this;
    }
}
