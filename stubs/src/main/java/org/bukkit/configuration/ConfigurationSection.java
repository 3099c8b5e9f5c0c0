// Stand-in for the Bukkit API type org.bukkit.configuration.ConfigurationSection (only the members ItemBlocker and the console use).
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A section of a configuration: keys mapped to values and nested sections, reached by paths whose
 * parts are split by the root's path separator. Values missing here fall back to the root's
 * defaults.
 */
public interface ConfigurationSection {

    Set<String> getKeys(boolean deep);

    /** The values of this section (without defaults), nested ones under full paths when deep. */
    Map<String, Object> getValues(boolean deep);

    boolean contains(String path);

    Object get(String path);

    Object get(String path, Object def);

    void set(String path, Object value);

    ConfigurationSection createSection(String path);

    ConfigurationSection createSection(String path, Map<?, ?> map);

    String getString(String path);

    String getString(String path, String def);

    boolean isString(String path);

    int getInt(String path);

    int getInt(String path, int def);

    boolean isInt(String path);

    long getLong(String path, long def);

    boolean getBoolean(String path, boolean def);

    List<?> getList(String path);

    ConfigurationSection getConfigurationSection(String path);
}
