// Stand-in for the Bukkit API type org.bukkit.command.TabCompleter (only the members ItemBlocker and the console use).
package org.bukkit.command;

import java.util.List;

/** Offers completions for a command's last argument. */
public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
