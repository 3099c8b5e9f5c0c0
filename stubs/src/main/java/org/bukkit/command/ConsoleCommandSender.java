// Stand-in for the Bukkit API type org.bukkit.command.ConsoleCommandSender (only the members ItemBlocker and the console use).
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
