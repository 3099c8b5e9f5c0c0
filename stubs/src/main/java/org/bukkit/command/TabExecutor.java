// Stand-in for the Bukkit API type org.bukkit.command.TabExecutor (only the members ItemBlocker and the console use).
package org.bukkit.command;

/** Both a {@link CommandExecutor} and a {@link TabCompleter}. */
public interface TabExecutor extends TabCompleter, CommandExecutor {
}
