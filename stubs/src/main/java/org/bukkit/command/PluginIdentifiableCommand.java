// Stand-in for the Bukkit API type org.bukkit.command.PluginIdentifiableCommand (only the members ItemBlocker and the console use).
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public interface PluginIdentifiableCommand {

    Plugin getPlugin();
}
