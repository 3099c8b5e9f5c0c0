// Stand-in for the Bukkit API type org.bukkit.configuration.Configuration (only the members ItemBlocker and the console use).
package org.bukkit.configuration;

/** The root section of a configuration, with its defaults and options. */
public interface Configuration extends ConfigurationSection {

    /** The configuration whose values answer for paths this one lacks; may be null. */
    void setDefaults(Configuration defaults);

    Configuration getDefaults();

    ConfigurationOptions options();
}
