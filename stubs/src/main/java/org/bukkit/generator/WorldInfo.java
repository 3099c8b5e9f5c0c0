// Stand-in for the Bukkit API type org.bukkit.generator.WorldInfo (only the members ItemBlocker and the console use).
package org.bukkit.generator;

import org.bukkit.World;

public interface WorldInfo {

    String getName();

    World.Environment getEnvironment();

}
