// Stand-in for the Bukkit API type org.bukkit.configuration.ConfigurationSection (only the members ItemBlocker and the console use).
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ConfigurationSection {

    Set<String> getKeys(boolean deep);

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
