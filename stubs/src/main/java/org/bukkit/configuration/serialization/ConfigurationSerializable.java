// Stand-in for the Bukkit API type org.bukkit.configuration.serialization.ConfigurationSerializable (only the members ItemBlocker and the console use).
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {

    Map<String, Object> serialize();
}
