// Stand-in for the Bukkit API type org.bukkit.command.TabExecutor (only the members ItemBlocker and the console use).
package org.bukkit.command;

public interface TabExecutor extends TabCompleter, CommandExecutor {
}
