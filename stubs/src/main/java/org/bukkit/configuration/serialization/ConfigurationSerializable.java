// Stand-in for the Bukkit API type org.bukkit.configuration.serialization.ConfigurationSerializable (only the members ItemBlocker and the console use).
package org.bukkit.configuration.serialization;

import java.util.Map;

/**
 * An object a configuration can save as a map. The class also needs a static
 * {@code deserialize(Map<String, Object>)} or {@code valueOf(Map<String, Object>)} method, or a
 * constructor taking that map, to be read back.
 */
public interface ConfigurationSerializable {

    Map<String, Object> serialize();
}
