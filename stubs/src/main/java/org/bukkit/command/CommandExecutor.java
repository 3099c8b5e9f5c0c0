// Stand-in for the Bukkit API type org.bukkit.command.CommandExecutor (only the members ItemBlocker and the console use).
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
