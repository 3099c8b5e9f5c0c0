// Stand-in for the Bukkit API type org.bukkit.command.TabCompleter (only the members ItemBlocker and the console use).
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
