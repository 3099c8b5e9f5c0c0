// Stand-in for the Bukkit API type org.bukkit.configuration.Configuration (only the members ItemBlocker and the console use).
package org.bukkit.configuration;

public interface Configuration extends ConfigurationSection {

    void setDefaults(Configuration defaults);

    Configuration getDefaults();

    ConfigurationOptions options();
}
